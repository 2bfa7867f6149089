package app.web.bridge

import org.json.JSONObject

internal class DownloadRef(private val receiver: JsBridgeManager) :
    Function2<Any?, String?, Any?> {
    override fun invoke(data: Any?, callbackId: String?): Any? {
        val params = data as? JSONObject
        if (params != null) {
            val progressCallback =
                if (callbackId == null) null
                else DownloadLauncher(receiver, params)
            if (progressCallback == null) {
                receiver.downloadAndNotify(params, null)
            } else {
                receiver.registerJsCallback(callbackId!!, progressCallback)
            }
        }
        return null
    }
}
