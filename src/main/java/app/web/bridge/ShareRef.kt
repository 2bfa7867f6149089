/*
 * Registers a ShareContentAction over the payload under a non-null callback id; returns null.
 */
package app.web.bridge

/** JS 桥接 share 方法. */
class ShareRef(private val js: JsBridgeManager) : (Any?, String?) -> String? {
  override fun invoke(jsonData: Any?, cb: String?): String? {
    cb?.let { js.registerJsCallback(it, ShareContentAction(jsonObject = jsonData)) }
    return null
  }
}
