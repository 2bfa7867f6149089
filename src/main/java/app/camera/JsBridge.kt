/*
 * Bridges native code and a web page by passing JavaScript source to the supplied evaluator.
 * Construction measures the navigation bar and injects a window.jsBridge object with platform
 * flags and a bottom safe-area inset in dp, then fires onJsBridgeReady. resolvePromise and
 * rejectPromise answer page requests by id through window.jsResolve and window.jsReject, inlining
 * object, array and numeric payloads and quoting the rest.
 */
package app.camera

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import app.context.AppContextHolder
import app.device.miui.MiuiSystemProps
import app.permission.StatusBar
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * The evaluator is called during construction, so it must already accept script when the bridge is
 * created.
 */
class JsBridge(private val evaluator: (String) -> Unit) {

    val resolvers: MutableMap<String, (Any?, String?) -> Any?> = LinkedHashMap()
    val syncHandlers: MutableMap<String, (Boolean, String?) -> Unit> = LinkedHashMap()
    private val rejecters: MutableMap<String, (Boolean, String) -> Unit> = LinkedHashMap()

    companion object {
        val URL_PATTERN = Regex("jsbridge://(\\w+)\\?q=(.+)")
    }

    init {
        // computed but not passed to the page; the safe area top stays 0
        val statusBarSize = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (AppContextHolder.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .currentWindowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.statusBars() or WindowInsets.Type.displayCutout())
                .top
        } else {
            StatusBar.statusBarHeightProvider.value
        }

        // a navigation bar is shown unless a MIUI / EMUI gesture setting hides it
        val hasNavigationBar = if ((!MiuiSystemProps.isMiui() ||
                    Settings.Global.getInt(AppContextHolder.application.contentResolver, "force_fsg_nav_bar", 0) == 0) &&
            (MiuiSystemProps.getSystemProperty("ro.build.version.emui", "").isEmpty() ||
                    Settings.Global.getInt(AppContextHolder.application.contentResolver, "navigationbar_is_min", 0) == 0)
        ) {
            // With no gesture mode set, a bar is inferred when the full display is larger than the
            // area reported to the app.
            val defaultDisplay =
                (AppContextHolder.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val realMetrics = DisplayMetrics()
            defaultDisplay.getRealMetrics(realMetrics)
            val metrics = DisplayMetrics()
            defaultDisplay.getMetrics(metrics)
            realMetrics.widthPixels > metrics.widthPixels || realMetrics.heightPixels > metrics.heightPixels
        } else {
            false
        }

        val navigationBarHeight = if (hasNavigationBar) {
            val resources = AppContextHolder.application.resources
            // The framework dimen depends on orientation; an identifier of 0 means it was not
            // found, which gives a height of 0.
            val identifier = resources.getIdentifier(
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "navigation_bar_height" else "navigation_bar_height_landscape",
                "dimen",
                "android"
            )
            if (identifier > 0) resources.getDimensionPixelSize(identifier) else 0
        } else {
            0
        }

        // Only the first evaluation defines window.jsBridge and fires onJsBridgeReady. The bottom
        // inset is px divided by density and rounded, so 126 px at density 3.0 gives 42.
        val oriInnerJs = """
            if (!window.jsBridge) {
              window.jsBridge = {};
              window.jsBridge.platform = {
                isAndroid: true,
                isIOS: false,
              };
              window.jsBridge.safeArea = {
                top: 0,
                bottom: ${(navigationBarHeight / AppContextHolder.application.resources.displayMetrics.density).roundToInt()},
                left: 0,
                right: 0,
              };
              window.dispatchEvent(new Event('onJsBridgeReady'));
            }
        """.trimIndent()

        evaluator(oriInnerJs)
    }

    /**
     * Returns null when the key is absent; otherwise any exception from the reader propagates.
     */
    fun <T : Any?> readOrNull(json: JSONObject, key: String, reader: (JSONObject, String) -> T): T? {
        return if (json.has(key)) reader(json, key) else null
    }

    /**
     * Text starting with { or [, or that parses as a number, is inserted as a raw JS
     * expression. Everything else is quoted.
     */
    private fun isPlainString(string: String): Boolean {
        // Leading whitespace is not trimmed, so " {" is quoted, and true is quoted because it is
        // not numeric.
        return !(string.startsWith("{") || string.startsWith("["))
                && string.toDoubleOrNull() == null
    }

    private fun escapeForJs(string: String): String {
        // Backslashes are doubled first so those added by the later replacements stay single; a"b
        // becomes a\"b.
        return string.replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }

    fun rejectPromise(id: String?, error: String?) {
        // A blank id or a null error sends nothing; the && guard skips the call when the page
        // lacks window.jsReject.
        if (id.isNullOrBlank() || error == null) return
        return if (isPlainString(error)) {
            evaluator("window.jsReject && window.jsReject(\"$id\", \"${escapeForJs(error)}\");")
        } else {
            evaluator("window.jsReject && window.jsReject(\"$id\", $error);")
        }
    }

    fun resolvePromise(id: String?, data: String?) {
        if (id.isNullOrBlank() || data == null) return
        // Id 7 with data {"a":1} runs window.jsResolve("7", {"a":1}); data ok is sent as "ok".
        return if (isPlainString(data)) {
            evaluator("window.jsResolve && window.jsResolve(\"$id\", \"${escapeForJs(data)}\");")
        } else {
            evaluator("window.jsResolve && window.jsResolve(\"$id\", $data);")
        }
    }
}
