package app.cache

/** 数据转换器
 */
interface Converter<T> {

    /** 字节数组转换器 */
    object BytesConverter : Converter<ByteArray>
}
