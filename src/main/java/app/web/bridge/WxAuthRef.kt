/*
 * Registers WxAuthLauncher under a non-null JS callback id; ignores the payload and returns null.
 */
package app.web.bridge

class WxAuthRef(private val receiver: JsBridgeManager): (Any?, String?) -> String? {
  override fun invoke(jsonData: Any?, callbackId: String?): String? {
    callbackId?.let { receiver.registerJsCallback(it, WxAuthLauncher) }
    return null
  }
}
