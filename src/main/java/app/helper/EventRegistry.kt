/*
 * Keeps three global string-keyed maps of sets and works out a listener's key from the generic
 * type argument of its class. findListeners applies that key to whichever map it is given.
 */
package app.helper

import com.evmedex.finance.helper.rawClass
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.HashMap
import java.util.HashSet

object EventRegistry {
    val listeners: HashMap<String, HashSet<EventListener<*>>> = HashMap()
    val pendingListeners: HashMap<String, HashSet<EventListener<*>>> = HashMap()
    val callbacks: HashMap<String, HashSet<Event>> = HashMap()


    /**
     * Returns the whole set only when one exists under the resolved name, is non-empty and holds
     * this listener; otherwise returns null.
     */
    fun <T> findListeners(listener: EventListener<T>, map: HashMap<String, HashSet<EventListener<*>>>): HashSet<EventListener<*>>? {
        return map[resolveEventName(listener::class.java)]
                ?.takeIf { !it.isEmpty() && it.contains(listener) }
    }

    // Event type argument of the EventHandler interface, else looked up along the superclass chain
    fun resolveEventName(clazz: Class<*>): String {
        val name = clazz.genericInterfaces?.takeIf { !it.isEmpty() }
                ?.firstOrNull { it.rawClass().name == "com.evmedex.finance.helper.EventHandler" && it is ParameterizedType }
                ?.let { it as? ParameterizedType }
                ?.actualTypeArguments?.takeIf { !it.isEmpty() }
                ?.get(0)?.rawClass()?.name ?: "Any"
        // A resolved name is returned directly. A superclass whose generic form mentions
        // java.lang.Object stops the search at "Any". Any other superclass is searched
        // recursively.
        return name.takeIf { it != "Any" } ?: clazz.genericSuperclass?.toString()
                ?.takeIf { it.contains("java.lang.Object") }?.let { name } ?: clazz.genericSuperclass?.rawClass()?.let {
            resolveEventName(it)
        } ?: "Any"
    }
}
