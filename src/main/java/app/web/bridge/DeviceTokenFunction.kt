package app.web.bridge

// 接口：获取设备标识（Token）
class DeviceTokenFunction(
    private val receiver: JsBridgeManager
) : (Any?, String?) -> String? {
    override fun invoke(p1: Any?, p2: String?): String? {
        p2?.let {
            receiver.registerJsCallback(it, UmengTokenInvoker)
        }
        return null
    }
}
