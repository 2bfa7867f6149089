/*
 * Registers a QxAuthLauncher under the callback id and ignores args; without an id, it does
 * nothing.
 */
package app.web.bridge

class QxAuthRef(
    private val receiver: JsBridgeManager
) : ((Any?, String?) -> Any?) {

    override fun invoke(args: Any?, callbackId: String?): Any? {
        if (callbackId != null) {
            receiver.registerJsCallback(callbackId, QxAuthLauncher(receiver))
        }
        return null
    }
}
