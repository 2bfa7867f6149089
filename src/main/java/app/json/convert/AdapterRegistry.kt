package app.json.convert

/**
 * 存放自定义的 [JsonAdapter] 的地方
 */
object AdapterRegistry {
    /**
     * Lookup uses the exact class, so subclasses and boxed primitives need their own entries.
     */
    @JvmField
    val adapters = hashMapOf<Class<*>, JsonAdapter>()
}
