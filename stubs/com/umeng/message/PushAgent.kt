// Stand-in for the Umeng push SDK (not served by any registry): registers the device with the push server (here: a
// device token made once and kept in the app's preferences, handed to the callback on the main thread) and keeps the
// class of the service push messages go to (see UmengMessageService).
package com.umeng.message

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.umeng.message.api.UPushRegisterCallback
import java.util.UUID

class PushAgent private constructor(private val context: Context) {
    var pushIntentServiceClass: Class<out UmengMessageService>? = null

    fun register(callback: UPushRegisterCallback) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val token = prefs.getString(KEY_TOKEN, null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString(KEY_TOKEN, it).apply() }
        Handler(Looper.getMainLooper()).post { callback.onSuccess(token) }
    }

    companion object {
        private const val PREFS = "umeng_push_stand_in"
        private const val KEY_TOKEN = "device_token"
        private var instance: PushAgent? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PushAgent =
            instance ?: PushAgent(context.applicationContext ?: context).also { instance = it }
    }
}
