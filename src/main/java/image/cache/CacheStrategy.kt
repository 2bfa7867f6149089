/*
 * Inline value class wrapping an integer cache strategy code, with readable toString.
 */
package image.cache

@JvmInline
value class CacheStrategy(val cacheStrategy: Int) {

    override fun toString(): String {
        return "CacheStrategy(cacheStrategy=$cacheStrategy)"
    }
}
