// Stand-in for the Umeng common SDK (not served by any registry): takes the app key, channel, push secret and log switch the app configures; the app reads none of them back.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    fun preInit(context: Context, appKey: String?, channel: String?) = Unit

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) = Unit

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) = Unit
}
