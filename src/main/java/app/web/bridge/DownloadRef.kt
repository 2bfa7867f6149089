/*
 * Handles a download request from the page; data that is not JSON is ignored, and the call always
 * returns null.
 */
package app.web.bridge

import org.json.JSONObject

internal class DownloadRef(private val receiver: JsBridgeManager) :
    Function2<Any?, String?, Any?> {
    override fun invoke(data: Any?, callbackId: String?): Any? {
        val params = data as? JSONObject
        if (params != null) {
            val launcher =
                if (callbackId == null) null
                else DownloadLauncher(receiver, params)
            // Without a callback id the download starts at once with no callback; with an id it
            // waits behind a registered launcher.
            if (launcher == null) {
                receiver.downloadAndNotify(params, null)
            } else {
                receiver.registerJsCallback(callbackId!!, launcher)
            }
        }
        return null
    }
}
