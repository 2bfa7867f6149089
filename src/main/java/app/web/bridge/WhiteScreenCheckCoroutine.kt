/*
 * Handles one page event: a successful "WebWhiteChecker" or "onX5InstallFinish" event raises
 * pageState, a cached event leaves EventRegistry, and a pageState above 1 brings up a full-screen
 * restart dialog.
 */
package app.web.bridge

import android.view.ViewGroup
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.EmptyAction
import app.helper.Event
import app.helper.EventRegistry
import com.evmedex.finance.view.web.WebFragment

internal class WhiteScreenCheckCoroutine(
    private val success: Boolean,
    private val message: String,
    private val fragment: WebFragment,
    private val fromCache: Boolean
) : SuspendFunction {

    override suspend fun invoke() {
        // 自定义事件回调
        if(success) {
            // Each matching event adds one, so from pageState 0 the second such event brings it to
            // 2 and shows the dialog.
            if(message == "WebWhiteChecker")fragment.pageState++ else if(message == "onX5InstallFinish"){
                fragment.pageState++
            }
        }

        if(fromCache) {
            // The key is Boolean's class name, taken from the type of success.
            EventRegistry.callbacks.get(success::class.java.name)?.takeIf { it.isNotEmpty() }
                ?.remove(Event(message, success))
        }
        // 页面白屏提示手动重启
        if (fragment.pageState > 1) {
            ConfirmDialog(
                "提示",
                "检测到当前页面可能是白屏,请尝试重启",
                "取消", EmptyAction, "重启",
                RestartAppAction(fragment)
            ).apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }.show(fragment.parentFragmentManager, null)
        }
    }
}
