/*
 * Collects device details into a JSON object off the main thread and reports them through the
 * given callback. The work runs in the app scope on the Default dispatcher, and the callback is
 * always invoked on Main. On success it gets true and the JSON text; if any step throws, it gets
 * false and the exception text. requireContext throws when the manager's fragment is detached,
 * which takes the failure path.
 */
package app.web.bridge

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.StatFs
import app.context.AppInfoUtils
import app.logging.CallStackLogger
import com.evmedex.finance.view.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DeviceInfoLauncher(
    private val manager: JsBridgeManager
) : (((Boolean, String) -> Unit) -> Unit) {

    override fun invoke(callback: (Boolean, String) -> Unit) {
        App.appScope.launch(Dispatchers.Default) {
            try {
                val deviceInfo = JSONObject()
                deviceInfo.put("modelName", "${Build.MANUFACTURER} ${Build.MODEL}")
                deviceInfo.put("systemVersion", "${Build.VERSION.RELEASE}")

                val activityManager = manager.webFragment.requireContext()
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)

                // Total RAM in bytes is divided by 1024 three times to get GiB, so 8589934592
                // bytes becomes "8.00"; String.format uses the default locale for the decimal
                // separator.
                deviceInfo.put(
                    "ramSize",
                    String.format("%.2f", memoryInfo.totalMem.toDouble() / 1024 / 1024 / 1024)
                )

                val storage = StatFs(manager.webFragment.requireContext().filesDir.path)
                // This is the total size of the filesystem holding filesDir, not its free space.
                val romSize = storage.blockSizeLong * storage.blockCountLong
                deviceInfo.put(
                    "romSize",
                    String.format("%.2f", romSize.toDouble() / 1024 / 1024 / 1024)
                )

                deviceInfo.put("osVersion", manager.getCustomOsName())
                deviceInfo.put("appVersion", AppInfoUtils.versionName)

                withContext(Dispatchers.Main) {
                    callback(true, deviceInfo.toString())
                }
            } catch (e: Exception) {
                CallStackLogger.log(e)
                withContext(Dispatchers.Main) {
                    callback(false, e.toString())
                }
            }
        }
    }
}
