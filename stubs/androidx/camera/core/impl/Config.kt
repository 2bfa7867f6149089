// Stand-in for CameraX core androidx.camera:camera-core (not served by any registry): the option store behind use case configs.
package androidx.camera.core.impl

interface Config {

    enum class OptionPriority { ALWAYS_OVERRIDE, REQUIRED, OPTIONAL }

    class Option<T>(val id: String, val valueClass: Class<*>) {
        companion object {
            @JvmStatic
            fun <T> create(id: String, valueClass: Class<*>): Option<T> = Option(id, valueClass)
        }
    }

    fun containsOption(id: Option<*>): Boolean

    fun <T> retrieveOption(id: Option<T>): T

    fun <T> retrieveOption(id: Option<T>, valueIfMissing: T?): T?
}

open class OptionsBundle(protected val options: MutableMap<Config.Option<*>, Any?>) : Config {

    override fun containsOption(id: Config.Option<*>): Boolean = options.containsKey(id)

    @Suppress("UNCHECKED_CAST")
    override fun <T> retrieveOption(id: Config.Option<T>): T {
        if (!options.containsKey(id)) throw IllegalArgumentException("Option does not exist: " + id.id)
        return options[id] as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> retrieveOption(id: Config.Option<T>, valueIfMissing: T?): T? =
        if (options.containsKey(id)) options[id] as T else valueIfMissing

    companion object {
        @JvmStatic
        fun from(config: Config): OptionsBundle =
            OptionsBundle(LinkedHashMap((config as OptionsBundle).options))
    }
}

class MutableOptionsBundle private constructor() : OptionsBundle(LinkedHashMap()) {

    fun <T> insertOption(id: Config.Option<T>, priority: Config.OptionPriority, value: T) {
        // The priority is ignored here and a later value always replaces an earlier one, whereas
        // CameraX keeps each value with its priority and retrieves the highest.
        options[id] = value
    }

    companion object {
        @JvmStatic
        fun create(): MutableOptionsBundle = MutableOptionsBundle()
    }
}
