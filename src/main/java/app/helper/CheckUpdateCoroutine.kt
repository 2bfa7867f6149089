/*
 * Asks the service for the latest app info and reports the outcome through onResult as a flag plus
 * a JSON result. A failed call, a nonzero code or missing data reports false with a message.
 * Otherwise, a remote version newer than the installed one that also has a download URL goes to
 * UpdateDialogFlow on the main thread; anything else reports NO_NEW.
 */
package app.helper

import app.context.AppInfoUtils
import app.net.service.ServiceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class CheckUpdateCoroutine(private val onResult: suspend (Boolean, JSONObject) -> Unit, private val forceUpdate: Boolean) {
    suspend fun run() {
        val result = runCatching { ServiceProvider.instance.service.getNetAppInfo(1) }
        if (result.isFailure) {
            ResultHelper.loadingHelper.dismissLoadingDialog()
            result.exceptionOrNull()?.printStackTrace()
            onResult(false, ResultHelper.buildResult(msg = "网络异常,请稍后重试"))
            return
        }
        val rsp = result.getOrThrow()
        ResultHelper.loadingHelper.dismissLoadingDialog()
        val info = rsp.data
        if (info == null || rsp.code != 0) {
            onResult(false, ResultHelper.buildResult(msg = rsp.msg?.takeIf { it.isNotEmpty() }
                ?: "获取最新版本信息失败"))
            return
        }
        ResultHelper.pending.set(true)
        // A missing or non-numeric code becomes 0. For example, remote "12" beats local 11, but
        // unparsable text never beats a non-negative local code.
        val versionCode = info.code?.toIntOrNull() ?: 0
        val latestCode = AppInfoUtils.versionCode
        val hasUpdate = versionCode > latestCode && !info.versionUrl.isNullOrEmpty()
        if (!hasUpdate) {
            val r = JSONObject().apply {
                put("status", UpdateResult.NO_NEW.name)
                put("msg", "无更新")
            }
            onResult(false, r)
            return
        }
        withContext(Dispatchers.Main) {
            UpdateDialogFlow(onResult, info, forceUpdate)
        }
    }
}
