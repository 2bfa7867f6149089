/*
 * Obtains one device location fix from the AMap client, asking for coarse and fine location
 * permission first when it is not already granted. getAMapLocation checks permission and then
 * needs a ComponentActivity to request from: the given context, the resumed activity, or the next
 * one to resume. It then calls runAMapLocation, or returns Failure if the request is refused. In
 * runAMapLocation, a caller that finds a pending entry in locationChannel awaits that entry;
 * otherwise it runs the locate block through a JoinTask bound to the channel.
 */
package app.location

import android.Manifest
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import app.async.Cancellable
import app.context.AppContextHolder
import app.permission.LifecycleManager
import app.permission.PermissionManager
import app.runner.JoinTask
import app.runner.RunnerState
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object LocationHelper {
    /**
     * Built once, on first use, from the application context; runAMapLocation sets a new option
     * before each start.
     */
    private val amapClient by lazy {
        AMapLocationClient(AppContextHolder.application).apply {
            setLocationOption(
                AMapLocationClientOption().apply {
                    locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Sport
                    locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    isOnceLocation = true
                    isOnceLocationLatest = true
                    isNeedAddress = false
                }
            )
        }
    }

    /**
     * Holds the request that is in flight, if any, so that concurrent callers can await it instead
     * of starting the client again.
     */
    private val locationChannel = RunnerState<LocationResult>()

    sealed interface LocationResult {
        data class Success(val longitude: Double, val latitude: Double) : LocationResult
        object Failure : LocationResult
    }

    suspend fun getAMapLocation(context: Context): LocationResult {
        if (PermissionManager.isAllGranted(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            return runAMapLocation(context)
        }

        // Permission requests need a ComponentActivity, so any other context falls back to the
        // resumed activity or waits for the next one.
        val activity = if (context is ComponentActivity) {
            context
        } else {
            val resumedActivity = LifecycleManager.getResumedActivity()
            if (resumedActivity.isDefined &&
                resumedActivity.get is ComponentActivity
            )
                resumedActivity.get as ComponentActivity
            else
                // Wait for the next resumed ComponentActivity to request permissions from
                suspendCancellableCoroutine<ComponentActivity> { cont ->
                    lateinit var disposable: Cancellable
                    // The lateinit variable lets the listener remove itself on the first matching
                    // resume, so the continuation is resumed only once.
                    disposable = LifecycleManager.addActivityListener { it, event ->
                        if (event == Lifecycle.Event.ON_RESUME && it is ComponentActivity) {
                            disposable.cancel()
                            cont.resume(it)
                        }
                    }
                    // Removes the listener if the caller is cancelled before any ComponentActivity
                    // resumes.
                    cont.invokeOnCancellation { disposable.cancel() }
                }
        }

        return if (PermissionManager.coRequestAllPermissions(
                activity, arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
            )
        ) {
            return runAMapLocation(context)
        } else {
            // The request was refused, so the client is never started.
            LocationResult.Failure
        }
    }

    private suspend fun runAMapLocation(context: Context): LocationResult {
        val locate: suspend () -> LocationResult = {
            suspendCancellableCoroutine { cont ->
                AMapLocationClient.updatePrivacyShow(context, true, true)
                AMapLocationClient.updatePrivacyAgree(context, true)
                lateinit var listener: AMapLocationListener
                listener = AMapLocationListener {
                    // Unregisters on the first callback, so each request resumes its continuation
                    // at most once.
                    amapClient.unRegisterLocationListener(listener)
                    // An error code of 0 is a successful fix; any other code becomes Failure with
                    // no detail kept.
                    if (it.errorCode == 0) {
                        cont.resume(LocationResult.Success(it.longitude, it.latitude))
                    } else {
                        cont.resume(LocationResult.Failure)
                    }
                }
                amapClient.setLocationListener(listener)
                // Stops any running location so that the client restarts with the one-shot option
                // set below.
                amapClient.stopLocation()
                amapClient.setLocationOption(
                    AMapLocationClientOption().apply {
                        // Network timeout in milliseconds, here 5 seconds.
                        httpTimeOut = 5000
                        isNeedAddress = false
                        isOnceLocation = true
                    }
                )
                amapClient.startLocation()

                // Cancellation removes only the listener; the started location is not stopped
                // here.
                cont.invokeOnCancellation {
                    amapClient.unRegisterLocationListener(listener)
                }
            }
        }

        // Join a location request that is already running instead of starting another one
        val pending = locationChannel.current.get()
        // A non-null entry means another caller's request is still running, so this caller shares
        // that result.
        return if (pending != null) {
            pending.await()
        } else coroutineScope {
            val task = JoinTask(locationChannel, locate)
            with(task) { invoke() }
        }
    }
}
