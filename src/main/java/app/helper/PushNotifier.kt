/*
 * Posts a notification that opens WebActivity with a stored URL when tapped, and acts as a
 * callback that takes a boolean flag. When the flag is false, invoke does nothing. Otherwise it
 * creates the channel if it is missing on Android O and later, builds the notification from the
 * stored texts, wraps the WebActivity intent in an immutable PendingIntent and posts it through
 * UMengHelper.notificationManager.
 */
package app.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.context.AppContextHolder
import com.rallevik.app.R
import com.evmedex.finance.helper.UMengHelper
import com.evmedex.finance.view.WebActivity
import java.security.SecureRandom

class PushNotifier(
    private val tickerText: String,
    private val contentTitle: String,
    private val contentText: String,
    private val url: String
) : (Boolean) -> Unit {
    /**
     * Posts the notification only when notifications are allowed; otherwise it shows nothing.
     */
    override fun invoke(allowed: Boolean) {
        if (allowed) {
            val context = AppContextHolder.application
            val channelName = AppContextHolder.application.getString(R.string.app_name)
            // Notification channels exist from Android O on; create ours once
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The channel is looked up by id, so only the first call creates it.
                if (manager.getNotificationChannel("rallevik") == null) {
                    manager.createNotificationChannel(
                        NotificationChannel("rallevik", channelName, NotificationManager.IMPORTANCE_DEFAULT)
                    )
                }
            }

            val builder = NotificationCompat.Builder(context, "rallevik")
                .setSmallIcon(R.drawable.logo)
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setAutoCancel(true)

            val intent = Intent(
                AppContextHolder.application,
                WebActivity::class.java
            ).apply {
                putExtra("url", url)
                // NEW_TASK lets the activity start from the application context. CLEAR_TOP clears
                // any activities above an existing WebActivity in the task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            val pendingIntent = PendingIntent.getActivity(
                AppContextHolder.application,
                SecureRandom().nextInt(Int.MAX_VALUE) % Int.MIN_VALUE + 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            builder.setContentIntent(pendingIntent)
            val n = builder.build()
            UMengHelper.notificationManager.value.notify(
                SecureRandom().nextInt(Int.MAX_VALUE) % Int.MIN_VALUE + 0,
                n
            )
        }
    }
}
