package app.web.bridge

class WxAuthRef(private val receiver: JsBridgeManager): (Any?, String?) -> String? {
  override fun invoke(jsonData: Any?, decodedTag: String?): String? {
    decodedTag?.let { receiver.registerJsCallback(it,(WxAuthLauncher)) }
    return null
  }
}
