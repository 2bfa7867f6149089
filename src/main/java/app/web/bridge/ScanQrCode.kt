/*
 * Asks for the camera permissions, opens the "scan" route and waits for its result, then passes
 * the scanned text to callback.
 */
package app.web.bridge

import app.util.cameraPermissions
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.helper.Utils
import app.permission.PermissionManager
import app.router.RouteRegistry

suspend fun FragmentActivity.scanQrCode(callback: suspend (success: Boolean, result: String?) -> Unit) {
    // 1. 请求必要权限（相机和存储）
    val permissions = cameraPermissions
    val granted = PermissionManager.coRequestAllPermissions(this, permissions)
    // On refusal only a message is shown and callback is never called, so the caller gets no
    // answer.
    if (!granted) {
        Utils.showMsg("获取相机权限失败")
        return
    }
    // 2. 启动扫码 Activity
    val request = RouteRegistry.findRoute("scan")
    val result = request.awaitResult(this)
    // A result that is not successful, or an Intent without a "result" string extra, ends in
    // callback(false, ...) with a fixed failure message.
    val data = result.takeIf { it.success }?.value as Intent?
    val scanned = data?.extras?.getString("result")
    if (scanned != null) {
        callback(true, scanned)
    } else {
        callback(false, "识别失败")
    }
}
