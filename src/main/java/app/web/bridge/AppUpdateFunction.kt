package app.web.bridge

// 接口：检测应用更新
class AppUpdateFunction(
    private val receiver: JsBridgeManager
) : (Any?, String?) -> String? {
    override fun invoke(p1: Any?, p2: String?): String? {
        p2?.let {
            receiver.registerJsCallback(it, CheckUpdateLauncher)
        }
        return null
    }
}
