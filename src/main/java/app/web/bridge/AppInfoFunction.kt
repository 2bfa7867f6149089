package app.web.bridge

// 接口：获取应用信息
class AppInfoFunction(
    private val receiver: JsBridgeManager
) : (Any?, String?) -> String? {
    override fun invoke(p1: Any?, p2: String?): String? {
        p2?.let {
            receiver.registerJsCallback(it, AppInfoLauncher)
        }
        return null
    }
}
