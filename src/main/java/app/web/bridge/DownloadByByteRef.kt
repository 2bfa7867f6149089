package app.web.bridge

class DownloadByByteRef(private val receiver: JsBridgeManager) {
    /**
     * Shows progress without a callback id; otherwise registers AuthDispatch under that id.
     */
    operator fun invoke(params: Any?, callbackId: String?): Any? {
        if (callbackId == null) {
            receiver.showDownloadProgress(null)
        } else {
            receiver.registerJsCallback(callbackId, AuthDispatch(receiver))
        }
        return null
    }
}
