/*
 * Starts a location lookup for the bridge. It launches LocationCoroutine on App.appScope with
 * Dispatchers.Default and returns at once; the callback fires later on the main thread.
 */
package app.web.bridge

import com.evmedex.finance.view.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 接口：触发获取定位
class LocationRequestLauncher(
    private val manager: JsBridgeManager
) : ((Boolean, String?) -> Unit) -> Unit {
    override fun invoke(callback: (Boolean, String?) -> Unit) {
        App.appScope.launch(Dispatchers.Default) {
            LocationCoroutine(manager, callback).run()
        }
    }
}
