/*
 * Sets whether the web fragment ignores the back key. A null or non-Boolean payload turns this
 * off.
 */
package app.web.bridge

class IgnoreBackKeyRef(
    private val manager: JsBridgeManager,
) : (Any?, String?) -> Any? {
    override fun invoke(payload: Any?, callbackId: String?): String? {
        manager.webFragment.backKeyIgnored = payload as? Boolean ?: false
        return null
    }
}
