/*
 * Wraps an Android LruCache keyed by String whose entry sizes come from sizeCalculator, and
 * Builder holds the default limit and sizer.
 */
package app.cache

import android.util.LruCache
import kotlin.math.roundToInt

/** 内存缓存
 */
class MemoryCache<T>(maxSize: Int, val sizeCalculator: (T) -> Int) {

    var dirty = false

    val lruCache = object : LruCache<String, T>(maxSize) {
        override fun sizeOf(key: String, value: T): Int = sizeCalculator(value)
    }

    class Builder<T> {

        var maxSize: Int = (Runtime.getRuntime().maxMemory() * 0.2f).roundToInt()

        var sizeCalculator: (T) -> Int = DefaultSizer
        
        private object DefaultSizer : (Any?) -> Int {

            /**
             * Counting every value as 1 makes maxSize a limit on entries rather than bytes.
             */
            override fun invoke(p1: Any?): Int = 1
        }
    }
}
