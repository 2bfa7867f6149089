/*
 * Reads the next JSON value from an android.util.JsonReader as a requested class: readValue picks
 * the container shape from t, and ValueReader decodes each element by type as a primitive, a
 * String, or through an adapter looked up in AdapterRegistry.
 */
package app.json.convert

import android.util.JsonReader

/**
 * JSON 与 Bean 的转换
 */
internal object JsonConverter {
    /**
     * 从解析器中读取下一个对象，是基础类型，自定义类型，其它已知类型，T 类型中，其中无法处理泛型
     */
    fun <T> readValue(reader: JsonReader, t: Class<T>, type: Class<*>): T {
        // 先看看是不是自定义的 JSONConvert
        AdapterRegistry.run {
            // An adapter registered for the target class takes priority over every built-in shape
            // and consumes the value itself.
            AdapterRegistry.adapters[t]?.let {
                @Suppress("UNCHECKED_CAST")
                return it.read(reader) as T
            }
        }
        // Arrays and any Iterable share one path; t only decides the result container, while type
        // decides how each element is read.
        return (if (t.isArray || Iterable::class.java.isAssignableFrom(t)) {
            reader.beginArray()
            val builder = arrayListOf<Any>()
            while (reader.hasNext()) {
                builder.add(ValueReader(reader, type))
            }
            reader.endArray()
            // An array takes the requested component type, so int[] and String[] come back as such.
            if (t.isArray) java.lang.reflect.Array.newInstance(t.componentType, builder.size).also { array ->
                builder.forEachIndexed { i, value -> java.lang.reflect.Array.set(array, i, value) }
            } else builder
        } else if (Map::class.java.isAssignableFrom(t)) {
            reader.beginObject()
            val map = HashMap<String, Any>()
            while (reader.hasNext()) {
                // Keys are always JSON names, so the map is keyed by String, and a repeated name
                // keeps its last value.
                map[reader.nextName()] = ValueReader(reader, type)
            }
            reader.endObject()
            map
        } else {
            // 单个对象同样按 type 指定的类型读取
            ValueReader(reader, type)
        }) as T
    }

    /**
     * 直接读取下一个值，一般用于单个对象或者集合、map、泛型等对象的子类型的获取
     * 如果 JsonReader 中直接是集合类型（如：[{},{},...{}]），type 为集合中每个对象类型
     * 如果读到的是 map 等泛型数据类型（如：{key0:{},key1:{},...keyX:{}}），type 为对象的类型
     * @param type 如果 JSON 数据类型是复杂类型，需要使用此参数来指定解析的具体类型
     */
    private val ValueReader = fun JsonReader.(type: Class<*>): Any {
        // 分别判断实体是否是某些基础类型或自定义类
        return when (type) {
            Boolean::class.javaPrimitiveType -> nextBoolean()
            // Narrowing keeps only the low bits: 300 is read as an int and becomes the byte 44.
            Byte::class.javaPrimitiveType -> nextInt().toByte()
            Short::class.javaPrimitiveType -> nextInt().toShort()
            Int::class.javaPrimitiveType -> nextInt()
            Long::class.javaPrimitiveType -> nextLong()
            Float::class.javaPrimitiveType -> nextDouble().toFloat()
            Double::class.javaPrimitiveType -> nextDouble()
            // Only the first character is kept, so "xy" gives 'x', and an empty string throws.
            Char::class.javaPrimitiveType -> nextString().toCharArray()[0]
            String::class.java -> nextString()
            else -> AdapterRegistry.adapters[type]?.read(this)
                ?: throw NullPointerException("集合的子类型既非基础数据类型，也未找到自定义的 JSONConvert: ${type.name}")
        }
    }
}
