package app.location

import androidx.fragment.app.FragmentActivity
import app.logging.CallStackLogger
import app.net.service.ServiceProvider
import com.evmedex.finance.location.LocationMgr
import device.session.UserSession
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Location collection, started once a token is known (updateToken) or the app comes to the
 * foreground with one: every [INTERVAL_MS], while the app is in the foreground and a token is
 * held, one fix is taken and stored in the Location table, then every stored location not yet
 * uploaded is sent to the API in one batch and marked uploaded. Runs until the caller's scope
 * ends; [LocationMgr.started] is cleared then.
 */
class InitLocationCoroutine(private val activity: FragmentActivity) {

    private val dao: LocationDao get() = LocationDatabase.get(activity.applicationContext).locationDao()

    suspend fun run() {
        LocationMgr.started = true
        try {
            while (true) {
                if (LocationMgr.foreground && UserSession.accessToken.isNotBlank()) {
                    collectOnce()
                    uploadPending()
                }
                delay(INTERVAL_MS)
            }
        } finally {
            LocationMgr.started = false
        }
    }

    /** Takes one fix and stores it; a failed fix stores nothing. */
    suspend fun collectOnce() {
        val result = LocationHelper.getAMapLocation(activity)
        if (result is LocationHelper.LocationResult.Success) {
            dao.insert(Location(null, result.latitude, result.longitude, System.currentTimeMillis(), 0, 0))
        }
    }

    /** Sends the locations not yet uploaded in one batch; on success they are marked uploaded. */
    suspend fun uploadPending() {
        val pending = dao.getAll()
        if (pending.isEmpty()) return
        val array = JSONArray()
        pending.forEach {
            array.put(JSONObject().put("latitude", it.latitude).put("longitude", it.longitude).put("time", it.time))
        }
        val body = array.toString().toRequestBody("application/json;charset=UTF-8".toMediaType())
        val uploaded = runCatching { ServiceProvider.instance.service.uploadLocation(body) }
        val response = uploaded.getOrNull()
        if (response != null && response.code == 0) {
            dao.insertAll(pending.map { it.copy(upload = 1) })
        } else {
            uploaded.exceptionOrNull()?.let { CallStackLogger.logThrowable(it) }
        }
    }

    companion object {
        /** Time between two collections. */
        const val INTERVAL_MS = 60_000L
    }
}
