/*
 * A bridge plugin that ignores its args and, when a callback id is given, registers
 * AppInfoLauncher under that id; it always returns null.
 */
package app.web.bridge

// 接口：获取应用信息
class AppInfoFunction(
    private val receiver: JsBridgeManager
) : (Any?, String?) -> String? {
    override fun invoke(args: Any?, callbackId: String?): String? {
        callbackId?.let {
            receiver.registerJsCallback(it, AppInfoLauncher)
        }
        return null
    }
}
