// Stand-in for the Umeng push SDK (not served by any registry): the service a push message is delivered to;
// the message JSON travels in the intent extra "body" (UmengMessageService.EXTRA_BODY) and reaches onMessage.
package com.umeng.message

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

abstract class UmengMessageService : Service() {
    abstract fun onMessage(context: Context, intent: Intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            onMessage(this, intent)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val EXTRA_BODY = "body"
    }
}
