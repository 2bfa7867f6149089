/*
 * Fetches the device location and reports it through a (success, data) callback. On success the
 * data is JSON holding latitude and longitude; otherwise it is a failure message. Every path
 * invokes the callback exactly once, on Dispatchers.Main.
 */
package app.web.bridge

import app.location.LocationHelper
import app.location.LocationHelper.LocationResult
import app.logging.CallStackLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// 协程：获取定位并返回结果
class LocationCoroutine(
    private val manager: JsBridgeManager,
    private val callback: (Boolean, String?) -> Unit
) {
    suspend fun run() {
        try {
            // requireContext throws if the fragment is detached. That exception is caught below
            // and reported as a failure.
            val result = LocationHelper.getAMapLocation(manager.webFragment.requireContext())
            // Any result other than Success is reported with the same fixed failure text.
            if (result is LocationResult.Success) {
                val location = JSONObject()
                location.put("latitude", result.latitude)
                location.put("longitude", result.longitude)
                withContext(Dispatchers.Main) {
                    callback(true, location.toString())
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback(false, "定位失败")
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged, and their string form is passed to the callback with success
            // false.
            CallStackLogger.log(e)
            withContext(Dispatchers.Main) {
                callback(false, e.toString())
            }
        }
    }
}
