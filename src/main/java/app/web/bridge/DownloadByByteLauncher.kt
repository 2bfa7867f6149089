/*
 * Hands the page's params to JsBridgeManager.downloadByByte, which saves each base64 item.
 */
package app.web.bridge

class DownloadByByteLauncher(private val bridge: JsBridgeManager, private val params: Any?) : ((Boolean, String) -> Unit) -> Unit {
  override fun invoke(callback: (Boolean, String) -> Unit): Unit = run { bridge.downloadByByte(params, callback) }
}
