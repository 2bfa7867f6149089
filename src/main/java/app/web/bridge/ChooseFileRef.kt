/*
 * Registers a file-choose launcher under the page's callback id; a request without an id is
 * ignored, and the call always returns null.
 */
package app.web.bridge

import java.lang.ref.WeakReference

internal class ChooseFileRef(
    private val receiver: JsBridgeManager
) : Function2<Any?, String?, Any?> {
    override fun invoke(data: Any?, callbackId: String?): Any? {
        if (callbackId == null) return null
        val fragmentRef = WeakReference(receiver.webFragment)
        receiver.registerJsCallback(callbackId, ChooseFileLauncher(receiver, data, fragmentRef))
        return null
    }
}
