package com.evmedex.finance.helper

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.context.AppContextHolder
import app.helper.PushMessageDispatcher
import app.logging.CallStackLogger
import app.net.service.ServiceProvider
import com.evmedex.finance.view.App
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.umeng.message.UmengMessageService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Umeng push: the message shape, its parser, the service messages arrive at, and the device token
 * reported to the API.
 */
object UMengHelper {

    /** A push message as Umeng delivers it (adapter: UMengHelper_UMPushMsgJsonAdapter). */
    @JsonClass(generateAdapter = true)
    data class UMPushMsg(
        val msgId: String,
        val displayType: String,
        val body: UMPushBody
    )

    /** The shown part of a push message (adapter: UMengHelper_UMPushBodyJsonAdapter). */
    @JsonClass(generateAdapter = true)
    data class UMPushBody(
        val afterOpen: String,
        val ticker: String,
        val title: String,
        val text: String,
        val url: String?
    )

    /** Push messages arrive here; each one becomes a notification. */
    class UMPushService : UmengMessageService() {
        override fun onMessage(context: Context, intent: Intent) {
            val json = intent.getStringExtra(EXTRA_BODY) ?: return
            PushMessageDispatcher(json)()
        }
    }

    val parser: Lazy<JsonAdapter<UMPushMsg>> = lazy {
        Moshi.Builder().build().adapter(UMPushMsg::class.java)
    }

    val notificationManager: Lazy<NotificationManager> = lazy {
        AppContextHolder.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /** The token the push server gave this device; null until registration succeeds. */
    var deviceToken: String? = null

    /** Reports the device token to the API, so the server can push to the signed-in user. */
    fun registerPush() {
        val token = deviceToken ?: return
        App.appScope.launch(Dispatchers.IO) {
            val body = JSONObject().put("deviceToken", token).toString()
                .toRequestBody("application/json;charset=UTF-8".toMediaType())
            runCatching { ServiceProvider.instance.service.uploadUMDeviceToken(body, "android") }
                .onFailure { CallStackLogger.logThrowable(it) }
        }
    }

    /** The user's token changed: report the device token again for that user. */
    fun refresh() {
        registerPush()
    }

    fun getToken(): String = deviceToken ?: ""
}
