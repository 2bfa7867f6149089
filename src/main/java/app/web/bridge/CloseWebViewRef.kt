/*
 * Closes the web page through the bridge manager, ignoring both arguments, and returns null.
 */
package app.web.bridge

class CloseWebViewRef(
    private val receiver: JsBridgeManager
) : ((Any?, String?) -> Any?) {

    override fun invoke(args: Any?, callbackId: String?): Any? {
        receiver.closeWebPage()
        return null
    }
}
