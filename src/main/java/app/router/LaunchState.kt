package app.router

import android.content.Intent
import android.os.Bundle

/**
 * 路由拦截器状态容器：持有拦截器函数引用与默认实现。
 * 所有路由请求在启动前，先经过拦截器判定是否拦截。
 */
class LaunchState {

    /**
     * Replacing this interceptor affects every later start() call; the default never blocks, so
     * routing proceeds unless a custom interceptor returns true.
     */
    companion object {
        /**
         * 可替换的拦截器函数。
         * 入参为 (标准化路由路径, 目标类, 构造好的 Intent, 参数Bundle)，返回值为 true 表示拦截，不执行跳转；
         * 返回 false 则正常启动。
         */
        @JvmStatic
        var interceptor: (route: String, clazz: Class<*>, intent: Intent, extras: Bundle) -> Boolean = DefaultInterceptor

        /**
         * 拦截入口：由 [LaunchRequest] 在 start() 时调用，实际判定逻辑在当前 [interceptor] 中。
         */
        @JvmStatic
        internal fun intercept(request: LaunchRequest) = interceptor(request.extras.getString("__PATH__", ""), request.targetClass, request.buildIntent(), request.extras)
    }

    /**
     * 默认拦截器：永不拦截。
     */
    private object DefaultInterceptor : (String, Class<*>, Intent, Bundle) -> Boolean {
        /**
         * Returning false lets start() go on to activity and then service resolution.
         */
        override fun invoke(route: String, clazz: Class<*>, intent: Intent, extras: Bundle) = false
    }
}
