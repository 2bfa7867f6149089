/*
 * Registers a QR-code launcher under the page's callback id; without an id nothing is registered,
 * and the call always returns null.
 */
package app.web.bridge

internal class QrCodeRef(
    private val receiver: JsBridgeManager
) : Function2<Any?, String?, Any?> {
    override fun invoke(data: Any?, callbackId: String?): Any? {
        if (callbackId == null) return null
        receiver.registerJsCallback(callbackId, QrCodeLauncher(receiver, data))
        return null
    }
}
