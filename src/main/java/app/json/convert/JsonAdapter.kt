package app.json.convert

import android.util.JsonReader

/**
 * 字段的反序列化操作
 */
interface JsonAdapter {
    /**
     * 字段的反序列化实现
     * @param reader 读取 JSON 数据的解析器
     */
    fun read(reader: JsonReader): Any
}
