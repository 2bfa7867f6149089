/*
 * Passes params and callbackId straight to receiver.open, returning null.
 */
package app.web.bridge

class OpenUrlRef(private val receiver: JsBridgeManager) : (Any?, String?) -> Any? {
    override fun invoke(params: Any?, callbackId: String?): Any? {
        receiver.open(params, callbackId)
        return null
    }
}
