// Stand-in for AMap location SDK (not served by any registry): hands location requests on to Android's LocationManager.
package com.amap.api.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/** A location fix, or an error (errorCode != 0) when none could be had. */
class AMapLocation(provider: String?) : Location(provider ?: "") {
    var errorCode: Int = 0

    companion object {
        /** The one error the stand-in gives: no fix could be had (no provider, no permission, or none in time). */
        const val NO_FIX = 1

        fun from(location: Location): AMapLocation = AMapLocation(location.provider).apply { set(location) }

        fun error(): AMapLocation = AMapLocation("").apply { errorCode = NO_FIX }
    }
}

/** Receives each location (or error) the client produces. */
fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation)
}

/** Options of a location request. */
class AMapLocationClientOption {
    enum class AMapLocationPurpose { Sport }
    enum class AMapLocationMode { Hight_Accuracy }

    var locationPurpose: AMapLocationPurpose? = null
    var locationMode: AMapLocationMode = AMapLocationMode.Hight_Accuracy
    var isOnceLocation: Boolean = false
    var isOnceLocationLatest: Boolean = false
    var isNeedAddress: Boolean = true
    var httpTimeOut: Long = 30000
}

/**
 * Asks Android's LocationManager for a fix: GPS when it is enabled, else the network provider, else
 * any enabled provider. With isOnceLocation one fix is
 * delivered (the provider's last known location when there is one, else the first update, else an
 * error after httpTimeOut), otherwise updates continue until stopLocation().
 */
class AMapLocationClient(context: Context) {
    private val context: Context = context.applicationContext ?: context
    private var option = AMapLocationClientOption()
    private val listeners = ArrayList<AMapLocationListener>()
    private var running: LocationListener? = null

    companion object {
        @JvmStatic
        fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) = Unit

        @JvmStatic
        fun updatePrivacyAgree(context: Context, isAgree: Boolean) = Unit
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    fun setLocationListener(listener: AMapLocationListener) {
        synchronized(listeners) { if (!listeners.contains(listener)) listeners.add(listener) }
    }

    fun unRegisterLocationListener(listener: AMapLocationListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private fun deliver(location: AMapLocation) {
        val copy = synchronized(listeners) { ArrayList(listeners) }
        copy.forEach { it.onLocationChanged(location) }
    }

    @SuppressLint("MissingPermission")
    fun startLocation() {
        stopLocation()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (manager == null) {
            deliver(AMapLocation.error())
            return
        }
        val enabled = manager.getProviders(true)
        val provider = when {
            LocationManager.GPS_PROVIDER in enabled -> LocationManager.GPS_PROVIDER
            LocationManager.NETWORK_PROVIDER in enabled -> LocationManager.NETWORK_PROVIDER
            else -> enabled.firstOrNull { it != LocationManager.PASSIVE_PROVIDER }
        }
        if (provider == null) {
            deliver(AMapLocation.error())
            return
        }
        if (option.isOnceLocation) {
            // A single fix may come from the provider's last known location when it has one.
            val last = try {
                manager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                deliver(AMapLocation.error())
                return
            }
            if (last != null) {
                deliver(AMapLocation.from(last))
                return
            }
        }
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (option.isOnceLocation) stopLocation()
                deliver(AMapLocation.from(location))
            }

            @Deprecated("Deprecated in Android")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
            override fun onProviderEnabled(provider: String) = Unit
            override fun onProviderDisabled(provider: String) = Unit
        }
        try {
            running = listener
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            // A single fix that does not come within httpTimeOut ends with an error, as the SDK's does.
            if (option.isOnceLocation) Handler(Looper.getMainLooper()).postDelayed({
                if (running === listener) {
                    stopLocation()
                    deliver(AMapLocation.error())
                }
            }, option.httpTimeOut)
        } catch (e: SecurityException) {
            running = null
            deliver(AMapLocation.error())
        }
    }

    fun stopLocation() {
        val listener = running ?: return
        running = null
        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.removeUpdates(listener)
    }
}
