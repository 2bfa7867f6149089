/*
 * A bridge plugin that registers a new DeviceInfoLauncher, built with the same manager, for each
 * call that carries a callback id; it always returns null.
 */
package app.web.bridge

// 接口：获取设备信息
class DeviceInfoFunction(
    private val receiver: JsBridgeManager
) : (Any?, String?) -> String? {
    override fun invoke(args: Any?, callbackId: String?): String? {
        callbackId?.let {
            receiver.registerJsCallback(it, DeviceInfoLauncher(receiver))
        }
        return null
    }
}
