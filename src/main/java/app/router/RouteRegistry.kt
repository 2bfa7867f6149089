/*
 * Maps parsed Route objects to target classes and turns a runtime path into a LaunchRequest.
 * findRoute picks a registered Route whose normalized pattern equals the path's and whose declared
 * params accept the query. It then converts each supplied value into a typed Bundle entry and
 * builds an explicit Intent for the class. Route has no equals override, so registering the same
 * string twice adds two keys, and candidates are tried in ConcurrentHashMap iteration order.
 */
package app.router

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.context.AppContextHolder
import kotlin.reflect.KClass
import java.util.concurrent.ConcurrentHashMap

/**
 * 路由注册表：维护“标准化路由模式 -> 目标类”的映射，并提供根据原始路由解析参数与构建 LaunchRequest 的能力。
 *
 * - 注册：把目标路由（如 "route/base" 或 "route/base?userId=I&name=-LS"）与具体 Activity/Service 类绑定。
 * - 解析：将传入的运行时路径参数，按注册时声明的类型解析为 Bundle，并填充到目标 Intent 的 extras 中。
 * - 匹配：标准化后的 path 相同，且入参为空，或每个已声明的参数要么在入参中提供且符合声明类型，要么被标记为可选。
 */
object RouteRegistry {

    // 用于未命中路由时返回的占位 Intent
    private val emptyIntent = Intent()

    // 路由表：key = 标准化路由(Route)，value = 目标 Class
    private val routes = ConcurrentHashMap<Route, Class<*>>()

    /**
     * 注册一个路由。
     *
     * - route: 可以是纯路径（如 "route/base"）也可以是带参数声明的路径（如 "route/base?userId=I&name=-LS"）
     *   参数声明格式为 "name=TYPE" 或 "name=-TYPE"；前缀短横号表示可选；TYPE 可为基本类型或其数组形式 "[TYPE"；
     *   未声明类型时按字符串处理
     * - 这里不要求预先填充真实 extras，仅用于匹配和类型校验；真实 extras 会根据传入 path 构造。
     */
    fun register(route: Route, clazz: KClass<*>) = apply { routes[route] = clazz.java }

    /**
     * 根据原始路由字符串查找匹配的目标与参数 Bundle，并返回 LaunchRequest。
     *
     * - 匹配规则：
     *   1) 先按标准化 pattern 筛选；
     *   2) 入参为空时直接命中；否则每个已声明参数须在入参中提供且符合声明类型，或被标记为可选。
     * - 返回：
     *   - 命中时：LaunchRequest(targetClass, Intent(目标类), extras)，其中 extras 由 path 解析出来；
     *   - 未命中时：LaunchRequest(Unit::class.java, emptyIntent, 空 Bundle)。
     */
    fun findRoute(path: String): LaunchRequest {
        // 根据标准化后的路由(Route)，通过路由标准化后的路径(String)和额外参数(Map<String, String?>)去匹配
        val getRoute = routes.keys
            .filter { it.pattern == it.normalizePath(path) }
            .firstOrNull { route ->
                val query = route.parseQuery(path)
                // A path without a query matches without checking required params. Otherwise every
                // declared param must be present and valid, or be optional; extra query keys are
                // ignored. E.g. for 'route/base?userId=I&name=-LS', '/route/base?userId=12'
                // matches, but '/route/base?userId=x' does not.
                query.isEmpty() || route.params.all { param ->
                    query[param.name]?.let { value -> param.matches(value) } ?: param.optional
                }
            }

        // Only a fresh empty Bundle is taken from this request.
        val extra = newRequest(emptyIntent).extras
        return if (getRoute != null) {
            // 填充 extras：按声明类型把字符串解析为具体类型，数组通过逗号分割
            val data = getRoute.parseQuery(path)
            // Params missing from the query, optional or not, get no entry at all.
            getRoute.params.forEach { param ->
                data[param.name]?.let { str ->
                    val value = Uri.decode(str)
                    if (param.isArray) {
                        // E.g. '[Z' with 'T,F,T' gives [true, false, true], and '[I' with '1,2'
                        // gives [1, 2].
                        val split = value.split(",")
                        when (param.normalizedType) {
                            "B" -> extra.putByteArray(param.name, split.map { it.toByte() }.toByteArray())
                            "S" -> extra.putShortArray(param.name, split.map { it.toShort() }.toShortArray())
                            "I" -> extra.putIntArray(param.name, split.map { it.toInt() }.toIntArray())
                            "J" -> extra.putLongArray(param.name, split.map { it.toLong() }.toLongArray())
                            "F" -> extra.putFloatArray(param.name, split.map { it.toFloat() }.toFloatArray())
                            "D" -> extra.putDoubleArray(param.name, split.map { it.toDouble() }.toDoubleArray())
                            "C" -> extra.putCharArray(param.name, split.map { it.toCharArray().single() }.toCharArray())
                            "Z" -> extra.putBooleanArray(param.name, split.map { it == "T" }.toBooleanArray())
                            "LS" -> extra.putStringArray(param.name, split.toTypedArray())
                        }
                    } else {
                        // E.g. 'I' with '12' stores putInt(name, 12); 'Z' stores true only for
                        // 'T'.
                        when (param.normalizedType) {
                            "B" -> extra.putByte(param.name, value.toByte())
                            "S" -> extra.putShort(param.name, value.toShort())
                            "I" -> extra.putInt(param.name, value.toInt())
                            "J" -> extra.putLong(param.name, value.toLong())
                            "F" -> extra.putFloat(param.name, value.toFloat())
                            "D" -> extra.putDouble(param.name, value.toDouble())
                            "C" -> extra.putChar(param.name, value.toCharArray().single())
                            "Z" -> extra.putBoolean(param.name, value == "T")
                            "LS" -> extra.putString(param.name, value)
                        }
                    }
                }
            }

            // LaunchState.intercept reads this key as the route, so interceptors get the
            // normalized pattern, not the original path.
            extra.putString("__PATH__", getRoute.pattern)
            // The Intent is built with the application context and names the class explicitly.
            LaunchRequest(routes[getRoute]!!, Intent(AppContextHolder.application, routes[getRoute]!!), extra)
        } else {
            newRequest(emptyIntent)
        }
    }

    /**
     * Requests from here target Unit::class.java, with an empty Bundle around the given Intent.
     */
    fun newRequest(intent: Intent) =
        LaunchRequest(Unit::class.java, intent, Bundle())
}
