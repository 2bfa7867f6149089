/*
 * Weighs a cached entry by its body bytes, counting an empty body as one.
 */
package app.http

object CacheEntrySize : (CacheInterceptor.CachedResponse) -> Int {
	override operator fun invoke(value: CacheInterceptor.CachedResponse): Int {
		return value.body.size.takeIf { it > 0 } ?: 1
	}
}
