package app.web.bridge

// 接口：获取设备信息
class DeviceInfoFunction(
    private val receiver: JsBridgeManager
) : (Any?, String?) -> String? {
    override fun invoke(p1: Any?, p2: String?): String? {
        p2?.let { callbackId ->
            receiver.registerJsCallback(callbackId, DeviceInfoLauncher(receiver))
        }
        return null
    }
}
