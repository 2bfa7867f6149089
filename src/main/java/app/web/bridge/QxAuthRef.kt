package app.web.bridge

class QxAuthRef(
    private val receiver: JsBridgeManager
) : ((Any?, String?) -> Any?) {

    override fun invoke(p1: Any?, p2: String?): Any? {
        if (p2 != null) {
            receiver.registerJsCallback(p2, QxAuthLauncher(receiver))
        }
        return null
    }
}
