/*
 * Shows toasts through the application context and cancels the previous toast first. When app
 * notifications are disabled, it swaps Toast's static sService for a dynamic proxy over
 * INotificationManager that wraps the original service. The toast is shown only after that swap
 * succeeds. Success is remembered in notificationHooked, so later calls skip the reflection, and
 * each call retries until one succeeds.
 */
package app.device.miui

import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import app.context.AppContextHolder
import app.context.Reflection
import app.logging.CallStackLogger
import java.lang.reflect.Proxy

object ToastUtil {
    /**
     * This is kept so the next call can cancel it, and it is stored even when the toast was not
     * shown.
     */
    private var lastToast: Toast? = null
    var notificationHooked = false
    fun showToast(cs: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        // Empty text returns at once, leaving the previous toast running.
        if (cs.isEmpty()) return
        lastToast?.cancel()
        val toast = Toast.makeText(
            AppContextHolder.application,
            cs,
            duration
        )
        val notificationManager = NotificationManagerCompat.from(AppContextHolder.application)
        var show = false
        if (!notificationManager.areNotificationsEnabled()) {
            // 通知被关闭时，替换 Toast 的 sService 成功后才显示
            if (notificationHooked) {
                show = true
            } else {
                try {
                    val target = Reflection.FACTORY.wrap(Toast::class.java)
                        .callMethod("getService").value
                    // A null service leaves show false, so the toast is dropped silently.
                    if (target != null) {
                        val cls = Class.forName("android.app.INotificationManager")
                        val proxy = Proxy.newProxyInstance(
                            ToastUtil::class.java.classLoader,
                            arrayOf(cls),
                            ToastInterceptor(target)
                        )
                        val reflection = Reflection.FACTORY.wrap(Toast::class.java)
                        notificationHooked = reflection.setField("sService", proxy).success
                        show = notificationHooked
                    }
                } catch (e: Exception) {
                    // A reflection failure leaves show and notificationHooked false, so this toast
                    // is dropped and the next call retries.
                    CallStackLogger.log(e)
                }
            }
        } else {
            show = true
        }
        if (show) toast.show()
        lastToast = toast
    }
}
