package app.web.bridge

class DownloadByByteRef(private val receiver: JsBridgeManager) : (Any?, String?) -> Any? {
    /**
     * Saves without an answer when there is no callback id; otherwise registers DownloadByByteLauncher under that id.
     */
    override fun invoke(params: Any?, callbackId: String?): Any? {
        if (callbackId == null) {
            receiver.downloadByByte(params, null)
        } else {
            receiver.registerJsCallback(callbackId, DownloadByByteLauncher(receiver, params))
        }
        return null
    }
}
