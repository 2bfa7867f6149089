/*
 * Registers a ShareWebPageAction over the payload under a non-null callback id; always returns
 * null.
 */
package app.web.bridge

/** JS 桥接 shareWebPage 方法. */
class ShareWebPageRef(
  private val js: JsBridgeManager
) : (Any?, String?) -> String? {
  override fun invoke(jsonData: Any?, cb: String?): String? {
    cb?.let { js.registerJsCallback(it,ShareWebPageAction(jsonObject = jsonData)) }
    return null
  }
}
