/*
 * Holds a disk LRU cache that is opened on first use, together with the converter for stored
 * objects. Builder validates the directory and size; callers set them and a converter, call build,
 * then read the cache through getCache.
 */
package app.cache

import java.io.File
import java.util.Objects

/** 磁盘缓存
 */
class DiskCache<T>(file: File, maxSize: Long, val converter: Converter<T>) {

    /**
     * lazy defaults to synchronized mode, so DiskCacheInit runs only once, on the first getCache
     * call, even when several threads call it.
     */
    val cacheLazy = lazy(DiskCacheInit(file, maxSize))

    /** 获取磁盘缓存 */
    fun getCache() = cacheLazy.value

    /** 磁盘缓存 构造器 */
    class Builder<T> {

        /** 存储目录 */
        @JvmField
        var directory: File? = null
        /** 最大缓存大小 */
        @JvmField
        var maxSize: Long = 20 * 1024 * 1024
        /** 存储对象转换器 */
        @JvmField
        var converter: Converter<T>? = null

        /** 设置存储路径 */
        fun setDirectory(path: File): Builder<T> {
            if (!path.exists()) {
                path.mkdirs()
            }
            // mkdirs' result is not checked, so this test also catches a failed mkdirs or a path
            // that names an existing file.
            if (!path.isDirectory) {
                throw IllegalArgumentException("必须指向目录")
            }
            this.directory = path
            return this
        }

        /** 设置最大缓存大小（字节） */
        fun setMaxSize(maxSize: Long): Builder<T> {
            if (maxSize <= 0) {
                throw IllegalArgumentException("DiskCache 存储大小必须大于等于 0，单位：字节")
            }
            this.maxSize = maxSize
            return this
        }

        /** 构建磁盘缓存实例 */
        fun build(): DiskCache<T> {
            val path = directory
            // requireNonNull throws NullPointerException with the given message, so the !! below
            // is reached only with non-null values.
            Objects.requireNonNull(path, "请指定 DiskCache 的存储路径")
            Objects.requireNonNull(converter, "请指定 DiskCache 存储对象的转换器")
            return DiskCache<T>(
                    path!!,
                    maxSize,
                    converter!!
            )
        }
    }
}
