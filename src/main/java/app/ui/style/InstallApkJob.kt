/*
 * Opens the system setting for installing unknown apps and waits for the result. When permission
 * is granted, it retries the install through the dialog. Otherwise it reports ERROR, then
 * dismisses the dialog if cancelling is allowed or ends the app process.
 */
package app.ui.style

import androidx.fragment.app.FragmentActivity
import app.context.ApkInstall
import app.context.AppContextHolder
import app.context.AppInfoUtils
import app.helper.UpdateResult

suspend fun installApkJob(activity: FragmentActivity, d : AppUpgradeDialog, apkPath: String) {
    val r = ApkInstall.coStartInstallPermissionSettingActivity(activity, AppContextHolder.getApplication().packageName)
    if (r) {
        d.installApk(apkPath, activity)
    } else {
        d.onResult?.invoke( UpdateResult.ERROR,"未赋予安装未知来源应用的权限，程序升级失败！")
        if (d.viewModel.state.value?.canCancel == true) {
            d.dismiss()
        } else {
            AppInfoUtils.killAppProcesses()
        }
    }
}
