/*
 * Registers a LocationRequestLauncher for the same receiver under callbackId, skipping null or
 * blank ids, and always returns null.
 */
package app.web.bridge

internal class LocationRef(private val receiver: JsBridgeManager): Function2<Any?, String?, Any?> {
    override fun invoke(value: Any?, callbackId: String?): Any? {
        if (!callbackId.isNullOrBlank()) {
            receiver.registerJsCallback(callbackId, LocationRequestLauncher(receiver))
        }

        return null
    }
}
