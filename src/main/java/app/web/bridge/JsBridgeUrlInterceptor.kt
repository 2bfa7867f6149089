/*
 * Handles URLs the WebView is about to load. It first checks for the JS bridge URL pattern, and
 * then hands any other non-http(s) scheme to the system. A bridge URL carries a method name and
 * URL-encoded JSON params. "jsPlugin" looks up a named function in manager.resolvers, runs it, and
 * settles the page's promise with the outcome. "jscallback" delivers a result from the page to a
 * pending handler in manager.syncHandlers. All state used here comes from the JsBridge returned by
 * managerProvider.
 */
package app.web.bridge

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import app.camera.JsBridge
import app.camera.JsonBooleanGetter
import app.camera.JsonStringGetter
import app.camera.JsonStringReader
import app.camera.JsonTextGetter
import app.camera.JsonValueGetter
import app.context.AppContextHolder
import app.logging.CallStackLogger
import app.webview.client.UrlOverrideHandler
import org.json.JSONObject
import java.net.URLDecoder

// 拦截 JS 桥接 URL
class JsBridgeUrlInterceptor(
    private val managerProvider: () -> JsBridge?
) : UrlOverrideHandler {
    override fun handleUrl(view: WebView, url: Uri, headers: Map<String, String>): Boolean {
        val urlStr = url.toString()

        // The provider is asked again on every URL. If it returns null, no bridge handling happens
        // and the URL falls through to the scheme check below.
        val isBridgeHandled = managerProvider()?.let { manager ->
            val match = JsBridge.URL_PATTERN.find(urlStr)
            if (match != null) {
                val method = match.groups[1]?.value ?: ""
                val encodedParams = match.groups[2]?.value ?: ""
                // The params are percent-decoded first and then parsed as JSON. A body that is not
                // a JSON object makes JSONObject throw, and nothing in this method catches it.
                val paramsJson = URLDecoder.decode(encodedParams, "UTF-8")
                val json = JSONObject(paramsJson)
                CallStackLogger.log(method, paramsJson)

                when (method) {
                    "jsPlugin" -> {
                        val pluginName = json.getString("name")
                        val args = manager.readOrNull(json, "args", JsonValueGetter)
                        val callbackId = manager.readOrNull(json, "cb", JsonStringGetter)

                        val plugin = manager.resolvers[pluginName]
                        if (plugin == null) {
                            // An unknown plugin name still resolves the promise rather than
                            // rejecting it, with the message as its value.
                            manager.resolvePromise(callbackId, "jsPlugin $pluginName no found")
                        } else {
                            try {
                                // A plugin's return value is sent back through toString. Plugins
                                // that return null, such as those that register a callback,
                                // resolve with null. Any exception a plugin throws turns into a
                                // rejection instead.
                                manager.resolvePromise(callbackId, plugin.invoke(args, callbackId)?.toString())
                            } catch (e: Exception) {
                                manager.rejectPromise(callbackId, e.toString())
                            }
                        }
                    }

                    "jscallback" -> {
                        // A missing id becomes "", and a missing success flag becomes false.
                        val id = manager.readOrNull(json, "id", JsonStringReader) ?: ""
                        val success = manager.readOrNull(json, "success", JsonBooleanGetter) ?: false
                        val value = manager.readOrNull(json, "value", JsonTextGetter)
                        // The handler is removed before it runs, so each id fires at most once.
                        // Ids with no pending handler are ignored.
                        val resolver = manager.syncHandlers.remove(id)
                        resolver?.invoke(success, value)
                    }
                }
                // Every URL that matches the pattern is consumed, even when its method is neither
                // of the two above.
                true
            } else {
                false
            }
        }
        if (isBridgeHandled == true) return true

        // 处理非 http/https 的外部 Scheme
        if (!urlStr.startsWith("https://") && !urlStr.startsWith("http://")) {
            return try {
                val intent = Intent(Intent.ACTION_VIEW, url).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or // 非Activity上下文需要
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                }
                // The intent starts from the application context, which is why it needs
                // FLAG_ACTIVITY_NEW_TASK.
                AppContextHolder.getApplication().startActivity(intent)
                true
            } catch (e: Exception) {
                CallStackLogger.logThrowable(e)
                // If no activity can open the scheme, the error is logged and false is returned.
                false
            }
        } else {
            // Plain http(s) URLs are not handled here.
            return false
        }
    }
}
