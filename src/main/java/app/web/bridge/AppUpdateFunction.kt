/*
 * A bridge plugin that ignores its args and, when a callback id is given, registers
 * CheckUpdateLauncher under that id; it always returns null.
 */
package app.web.bridge

// 接口：检测应用更新
class AppUpdateFunction(
    private val receiver: JsBridgeManager
) : (Any?, String?) -> String? {
    override fun invoke(args: Any?, callbackId: String?): String? {
        callbackId?.let {
            receiver.registerJsCallback(it, CheckUpdateLauncher)
        }
        return null
    }
}
