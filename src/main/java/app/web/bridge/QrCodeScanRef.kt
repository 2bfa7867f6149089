/*
 * Registers a QrCodeScanLauncher under a non-null callback id; ignores the payload and returns
 * null.
 */
package app.web.bridge

/** JS 桥接 qrCodeScan 方法. */
class QrCodeScanRef(private val receiver: JsBridgeManager) : (Any?, String?) -> String? {
  override fun invoke(jsonData: Any?, callbackId: String?): String? {
    callbackId?.let { receiver.registerJsCallback(it, QrCodeScanLauncher(receiver)) }
    return null
  }
}
