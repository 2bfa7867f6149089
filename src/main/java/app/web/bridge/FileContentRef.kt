/*
 * Registers a FileContentLauncher that holds value under callbackId, but only when the id is
 * neither null nor blank, and always returns null.
 */
package app.web.bridge

internal class FileContentRef(private val receiver: JsBridgeManager): Function2<Any?, String?, Any?> {
    override fun invoke(value: Any?, callbackId: String?): Any? {
        if (!callbackId.isNullOrBlank()) {
            receiver.registerJsCallback(callbackId, FileContentLauncher(value))
        }
        return null
    }
}
