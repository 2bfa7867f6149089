package app.web.bridge

class DownloadByByteRef(private val receiver: JsBridgeManager) : (Any?, String?) -> Any? {
    /**
     * Shows progress without a callback id; otherwise registers DownloadByByteLauncher under that id.
     */
    override fun invoke(params: Any?, callbackId: String?): Any? {
        if (callbackId == null) {
            receiver.showDownloadProgress(params, null)
        } else {
            receiver.registerJsCallback(callbackId, DownloadByByteLauncher(receiver, params))
        }
        return null
    }
}
