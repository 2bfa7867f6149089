/*
 * A bridge plugin that ignores its args and, when a callback id is given, registers
 * UmengTokenInvoker under that id; it always returns null.
 */
package app.web.bridge

// 接口：获取设备标识（Token）
class DeviceTokenFunction(
    private val receiver: JsBridgeManager
) : (Any?, String?) -> String? {
    override fun invoke(args: Any?, callbackId: String?): String? {
        callbackId?.let {
            receiver.registerJsCallback(it, UmengTokenInvoker)
        }
        return null
    }
}
