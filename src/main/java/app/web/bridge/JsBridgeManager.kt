package app.web.bridge

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import app.camera.JsBridge
import app.device.miui.MiuiSystemProps
import app.helper.DownloadHelper
import app.helper.FileData
import app.helper.UploadConfig
import com.evmedex.finance.view.WebActivity
import com.evmedex.finance.view.web.WebFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The plugins' view of the page: answers page calls through [evaluator] and reaches the hosting
 * [webFragment].
 */
class JsBridgeManager(val evaluator: JsBridge, val webFragment: WebFragment) {

    /**
     * Runs [launcher] now; the callback it receives resolves (success) or rejects the page promise
     * [callbackId] on the main thread.
     */
    fun registerJsCallback(callbackId: String, launcher: ((Boolean, String?) -> Unit) -> Unit) {
        launcher { success, data ->
            runOnMainThread {
                if (success) evaluator.resolvePromise(callbackId, data) else evaluator.rejectPromise(callbackId, data)
            }
        }
    }

    /** The callback as a suspend function that calls it on the main thread. */
    fun <T> wrapCallback(cb: (Boolean, T) -> Unit): suspend (Boolean, T) -> Unit = { success, data ->
        withContext(Dispatchers.Main) { cb(success, data) }
    }

    suspend fun setResult(callback: ((Boolean, String) -> Unit)?, success: Boolean, message: String?): Any? =
        withContext(Dispatchers.Main) {
            callback?.let { SetResultCoroutine(it, success, message ?: "").invoke() }
        }

    /** Upload limits of the page's `imageOptions` object ({maxByteSize, minQuality}), if any. */
    fun parseImageOptions(json: JSONObject): UploadConfig? {
        val options = json.optJSONObject("imageOptions") ?: return null
        val defaults = UploadConfig()
        return UploadConfig(
            options.optInt("maxByteSize", defaults.maxByteSize),
            options.optInt("minQuality", defaults.minQuality)
        )
    }

    /** Uploads the chosen files (FileData or paths) and answers the JSON array of their urls. */
    suspend fun uploadFiles(
        fragmentRef: WeakReference<WebFragment>,
        paths: List<*>?,
        config: UploadConfig?,
        callback: (Boolean, String) -> Unit
    ) {
        val files = paths?.mapNotNull { item ->
            when (item) {
                is FileData -> item.also { it.config = it.config ?: config }
                is String -> FileData(path = item, config = config)
                else -> null
            }
        }
        val urls = UploadUrlsJob(files, config ?: UploadConfig(), fragmentRef).run()
        withContext(Dispatchers.Main) {
            UploadResultJob(callback, urls).run()
        }
    }

    /** Downloads `{url, name}`: images and videos go to the gallery, other files are kept. */
    fun downloadAndNotify(params: JSONObject, callback: ((Boolean, String) -> Unit)?) {
        downloadUrl(webFragment, params.getString("url"), params.optString("name"), callback)
    }

    /** downloadByByte: saves each `{base64, name}` of [params] to the gallery, with progress. */
    fun downloadByByte(params: Any?, callback: ((Boolean, String) -> Unit)?) {
        val fragment = webFragment
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            // The items are saved concurrently, so a lower count can arrive after a higher one: only a higher one is shown.
            var shown = -1L
            val progress: suspend (Long, Long) -> Unit = { completed, total ->
                synchronized(fragment) {
                    if (completed > shown) {
                        shown = completed
                        fragment.showProgress(completed.toInt(), total.toInt(), 1, "保存中...")
                    }
                }
            }
            DownloadCoroutine(params.toString(), progress, this@JsBridgeManager, callback ?: { _, _ -> }).invoke()
            fragment.dismissProgress()
        }
    }

    /** Opens [params] (a url, or `{url, title, safeArea}`) in a new web container. */
    fun open(params: Any?, callbackId: String?) {
        val json = params as? JSONObject
        val url = json?.optString("url") ?: params as? String ?: return
        val intent = Intent(webFragment.requireContext(), WebActivity::class.java).putExtra("url", url)
        if (json != null && json.has("title")) intent.putExtra("title", json.optString("title"))
        if (json != null && json.has("safeArea")) intent.putExtra("safeArea", json.optBoolean("safeArea"))
        webFragment.startActivity(intent)
    }

    fun closeWebPage() {
        webFragment.activity?.finish()
    }

    /** The vendor system name and version (MIUI, EMUI), else Android and its release. */
    fun getCustomOsName(): String {
        val emui = MiuiSystemProps.getSystemProperty("ro.build.version.emui", "")
        return when {
            MiuiSystemProps.isMiui() -> "MIUI " + MiuiSystemProps.getSystemProperty("ro.miui.ui.version.name", "")
            emui.isNotEmpty() -> emui
            else -> "Android " + Build.VERSION.RELEASE
        }
    }

    companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        fun runOnMainThread(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
        }

        /**
         * Downloads [url] with the fragment's progress dialog; images and videos are saved to the
         * gallery. The answer goes to [callback] on the main thread.
         */
        fun downloadUrl(fragment: WebFragment, url: String, name: String, callback: ((Boolean, String) -> Unit)?) {
            fragment.lifecycleScope.launch {
                val progress: suspend (Long, Long) -> Unit = { current, max ->
                    if (max > 0) fragment.showProgress((current * 100 / max).toInt(), 100, 2, "下载中...")
                }
                val result = DownloadHelper.withPermission {
                    DownloadHelper.downloadFileImpl(url, false, name, progress)
                }
                fragment.dismissProgress()
                if (result == null) {
                    callback?.invoke(false, "下载失败")
                } else {
                    with(DownloadHelper) {
                        result.getResult { _, success, message ->
                            withContext(Dispatchers.Main) { callback?.invoke(success, message) }
                        }
                    }
                }
            }
        }
    }
}
