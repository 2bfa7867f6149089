/*
 * Answers the page's app-info call at once, always as a success, with a JSON string of
 * versionCode, manufacturer plus model, and deviceId.
 */
package app.web.bridge

import android.os.Build
import app.context.AppInfoUtils
import device.session.DeviceIdHolder
import org.json.JSONObject

object AppInfoLauncher: ((Boolean, String) -> Unit) -> Unit {
  override fun invoke(callback: (Boolean, String) -> Unit) {
    val  jo = JSONObject()
    jo.put("versionCode", AppInfoUtils.versionCode)
    jo.put("model",  "${Build.MANUFACTURER} ${Build.MODEL}")
    jo.put("deviceId", DeviceIdHolder.deviceId)
    callback(true, jo.toString())
  }

}
