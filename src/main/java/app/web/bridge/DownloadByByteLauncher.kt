package app.web.bridge

class DownloadByByteLauncher(private val bridge: JsBridgeManager, private val params: Any?) : ((Boolean, String) -> Unit) -> Unit {
  override fun invoke(p1: (Boolean, String) -> Unit): Unit = run { bridge.downloadByByte(params, p1) }
}
