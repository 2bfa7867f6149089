/*
 * Registers a CameraLauncher for the call's args under its callback id; without an id, does
 * nothing.
 */
package app.web.bridge

class CameraRef(
    private val receiver: JsBridgeManager
) : ((Any?, String?) -> Any?) {

    override fun invoke(args: Any?, callbackId: String?): Any? {
        if (callbackId != null) {
            receiver.registerJsCallback(callbackId, CameraLauncher(receiver, args))
        }
        return null
    }
}
