/*
 * Passes value and callbackId straight to receiver.open, then returns null.
 */
package app.web.bridge

internal class OpenRef(private val receiver: JsBridgeManager): Function2<Any?, String?, String?> {
    override fun invoke(value: Any?, callbackId: String?): String? {
        receiver.open(value, callbackId)
        return null
    }
}
