/*
 * Registers a ShareMiniProgramAction over the payload under a non-null callback id; always returns
 * null.
 */
package app.web.bridge

/** JS 桥接 shareMiniProgram 方法. */
class ShareMiniProgramRef(private val js: JsBridgeManager) : (Any?, String?) -> String? {
  override fun invoke(jsonData: Any?, cb: String?): String? {
    cb?.let { js.registerJsCallback(it, ShareMiniProgramAction(jsonObject = jsonData)) }
    return null
  }
}
