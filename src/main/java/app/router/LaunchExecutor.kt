package app.router

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.util.concurrent.ConcurrentHashMap

/**
 * 目标实例工厂执行器：
 * - 运行时可向 [factories] 注册自定义创建逻辑，用于替换路由的目标实例；
 *   如果未命中任何工厂或命中的工厂返回 null，则回退到无参构造反射创建。
 */
class LaunchExecutor {

    companion object {

        /**
         * 工厂注册表：key 为匹配目标类的谓词，value 为 (目标类, 参数Bundle) -> 任意实例 的函数
         */
        @JvmStatic
        val factories = ConcurrentHashMap<(Class<*>) -> Boolean, (Class<*>, Bundle?) -> Any?>()

        /**
         * 创建目标实例：使用 [factories] 中第一个命中谓词的工厂生成；若得到的实例是 [Fragment]，
         * 则调用其 setArguments(extras) 注入参数。
         * 若未命中任何工厂或实例为 null，则回退到目标类的无参构造进行反射创建。
         */
        @JvmStatic
        fun createInstance(clazz: Class<*>, extras: Bundle?): Any {
            // ConcurrentHashMap has no insertion order, so when several predicates match,
            // registration order does not decide which factory wins.
            val factory = factories.entries.firstOrNull { (condition, _) -> condition(clazz) }?.value
            // A missing factory or a null result falls back to the public no-arg constructor,
            // which throws if the class has none.
            return factory?.invoke(clazz, extras)?.also {
                // Only factory-made instances get setArguments(extras); an instance from the no-arg
                // constructor fallback is returned without it.
                if (it is Fragment) {
                    it.arguments = extras
                }
            } ?: clazz.getConstructor().newInstance()
        }
    }
}
