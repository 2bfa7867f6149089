// Stand-in for the Umeng common SDK (not served by any registry): keeps the app key, channel, push secret and log switch the app configures.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    var appKey: String? = null
        private set
    @JvmStatic
    var channel: String? = null
        private set
    @JvmStatic
    var pushSecret: String? = null
        private set
    @JvmStatic
    var deviceType: Int = DEVICE_TYPE_PHONE
        private set
    @JvmStatic
    var logEnabled: Boolean = false
        private set
    @JvmStatic
    var initialized: Boolean = false
        private set

    @JvmStatic
    fun preInit(context: Context, appKey: String?, channel: String?) {
        this.appKey = appKey
        this.channel = channel
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        this.appKey = appKey
        this.channel = channel
        this.deviceType = deviceType
        this.pushSecret = pushSecret
        initialized = true
    }
}
