/*
 * Shows an upgrade dialog on the top activity and reports the outcome through the suspend
 * callback. onResult shows the message, then launches the callback in App.appScope. If
 * withTopActivity yields no AppUpgradeDialog, the callback runs at once with false and an ERROR
 * result. The function returns the dialog, or whatever that fallback callback returns.
 */
package app.helper

import androidx.fragment.app.FragmentActivity
import app.context.AppContextHolder
import app.ui.style.AppUpgradeDialog
import app.ui.style.ViewState
import com.rallevik.app.R
import com.evmedex.finance.helper.withTopActivity
import com.evmedex.finance.model.network.NetAppInfo
import com.evmedex.finance.view.App
import kotlinx.coroutines.launch
import org.json.JSONObject

suspend fun UpdateDialogFlow(
        callback: suspend (Boolean, JSONObject) -> Unit,
        info: NetAppInfo,
        forceUpdate: Boolean
): Any {
    return (withTopActivity { activity: FragmentActivity ->
        val string = AppContextHolder.getApplication().getString(R.string.app_name)
        val version = info.version

        // The title is the app name with the version appended directly when one exists; a missing
        // URL or missing content becomes an empty string.
        ViewState(
                if (version.isNullOrEmpty()) string else string + version,
                info.versionUrl ?: "",
                info.content ?: "",
                forceUpdate
        ).let { AppUpgradeDialog(it) }
                .also { dialog ->
                    dialog.onResult = { result: UpdateResult, msg: String ->
                        Utils.showMsg2(msg)
                        App.appScope.launch {
                            // Only SUCCESS maps to true; CANCEL, NO_NEW and ERROR all report
                            // false.
                            callback(result == UpdateResult.SUCCESS, ResultHelper.buildResult(result, msg))
                        }
                    }
                }.also {
                    it.show(activity.supportFragmentManager, null)
                }
    } as? AppUpgradeDialog)
            ?: callback(false, ResultHelper.buildResult(msg = "系统异常,请稍后重试"))
}
