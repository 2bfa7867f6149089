package app.web.bridge

class CloseWebViewRef(
    private val receiver: JsBridgeManager
) : ((Any?, String?) -> Any?) {

    override fun invoke(p1: Any?, p2: String?): Any? {
        receiver.closeWebPage()
        return null
    }
}
