/*
 * Bundles a target class, an Intent and extras that buildIntent copies into that Intent. start
 * asks the LaunchState interceptor first, then launches through the first of the activity or
 * service resolvers that finds a component. awaitResult launches through an activity's result
 * registry and suspends until the result comes back.
 */
package app.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import app.async.Result
import app.context.AppContextHolder
import com.fenlenor.android.startActivityResult

class LaunchRequest(
    internal val targetClass: Class<*>,
    internal val intent: Intent,
    internal val extras: Bundle
) {
    private val activityResolver: (Context, Intent) -> Boolean = ActivityResolver
    private val serviceResolver: (Context, Intent) -> Boolean = ServiceResolver
    internal fun buildIntent() = intent.apply {
        putExtras(this@LaunchRequest.extras)
        activityResolver(AppContextHolder.application, this)
    }

    suspend fun awaitResult(
        activity: ComponentActivity
    ): Result<Intent> = activity.activityResultRegistry.startActivityResult(buildIntent())

    /**
     * 启动路由请求（按 Activity / Service 自动分发），返回是否已启动。
     * 被拦截器拦截，或找不到可处理该 Intent 的 Activity / Service 时返回 false。
     */
    fun start(context: Context): Boolean {
        // intercept also calls buildIntent, so the interceptor sees the very Intent object that is
        // launched below.
        if (!LaunchState.intercept(this)) {
            val intent = buildIntent()
            // Activities win: a service is tried only when no activity resolves the intent.
            if (activityResolver(context, intent)) {
                if (context is Activity) {
                    context.startActivity(intent)
                } else {
                    // A non-Activity context has no task to join, so NEW_TASK is added, and the
                    // flag stays on the shared intent.
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                return true
            }

            if (serviceResolver(context, intent)) {
                context.startService(intent)
                return true
            }
        }
        return false
    }

    /**
     * 向 Extras 中写入一个字符串参数。
     *
     * @param key   参数键名
     * @param value 参数值
     * @return 当前实例，便于链式调用
     */
    fun withExtra(key: String, value: String): LaunchRequest {
        extras.putString(key, value)
        return this
    }

    /**
     * Each resolver is true only when the package manager lists at least one match; a null list
     * counts as false.
     */
    object ActivityResolver : (Context, Intent) -> Boolean {
        override fun invoke(context: Context, intent: Intent) =
            context.packageManager.queryIntentActivities(intent, 0)?.isEmpty() == false
    }

    object ServiceResolver : (Context, Intent) -> Boolean {
        override fun invoke(context: Context, intent: Intent) =
            context.packageManager.queryIntentServices(intent, 0)?.isEmpty() == false
    }
}
