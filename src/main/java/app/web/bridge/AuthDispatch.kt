package app.web.bridge

class AuthDispatch(private val bridge: JsBridgeManager) : ((Boolean, String) -> Unit) -> Unit {
  override fun invoke(p1: (Boolean, String) -> Unit): Unit = run { bridge.showDownloadProgress(p1) }
}
