/*
 * Puts three tiers in front of the network: an in-memory LRU keyed by Cache.key of the URL, then
 * OkHttp's disk cache reached by proceeding with FORCE_CACHE, then a FORCE_NETWORK call. Whether
 * to cache, for how long, and which headers to vary on come first from per-request Cache_*
 * headers, then from rules registered through addRule, then from memoryDefault and diskDefault.
 * fetchCached reads the body into a CachedResponse, stores it in memory when allowed, and rewrites
 * Cache-Control to the computed max-age.
 */
package app.http

import app.cache.MemoryCache
import app.context.AppInfoUtils
import app.context.Stopwatch
import app.logging.CallStackLogger
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.EMPTY_BYTE_ARRAY
import okhttp3.internal.EMPTY_RESPONSE
import okhttp3.internal.cache.CacheStrategy
import okhttp3.internal.http.RealResponseBody
import okio.Buffer
import java.io.IOException
import java.util.TreeSet
import java.util.concurrent.TimeUnit

class CacheInterceptor : Interceptor {

	/**
	 * When null, memory caching is off: isCacheAllowed refuses memory and intercept skips the
	 * lookup.
	 */
	var memoryCache: MemoryCache<CachedResponse>? = null
	var loggingEnabled = AppInfoUtils.isDebuggable
	var memoryDefault = true
	var diskDefault = true

	/**
	 * A max-age rule answers -1 for no opinion, and a memory or disk rule answers null for no
	 * opinion.
	 */
	private val maxAgeRules = mutableListOf<(HttpUrl, Headers, MediaType, Long) -> Int>()
	private val memoryRules = mutableListOf<(HttpUrl, Headers, MediaType) -> Boolean?>()
	private val diskRules = mutableListOf<(HttpUrl, Headers, MediaType) -> Boolean?>()
	private val varyRules = mutableListOf<(HttpUrl, Headers, MediaType) -> String>()

	fun addRule(
		maxAge: Int,
		memory: Boolean?,
		disk: Boolean?,
		vararg mediaTypes: String,
	): CacheInterceptor {
		val types = mediaTypes.map { it.toMediaType() }.toTypedArray().copyOf()
		// A max-age rule is always added, but a null memory or disk flag adds no rule, so later
		// rules or the defaults decide.
		maxAgeRules.add(MaxAgeRule(types, maxAge))
		if (memory != null)
			memoryRules.add(MemoryCacheRule(types, memory))
		if (disk != null)
			diskRules.add(DiskCacheRule(types, disk))
		return this
	}

	/**
	 * Creates a case-insensitive set on first use, so "Accept" and "accept" count once; each
	 * comma-separated part is trimmed before it is added.
	 */
	private fun TreeSet<String>?.parseHeaderNames(value: String): TreeSet<String> {
		val headers = this
			?: TreeSet(String.CASE_INSENSITIVE_ORDER)
		for (part in value.split(','))
			headers += part.trim()
		return headers
	}

	private fun maxAgeOf(request: Request, response: Response): Int {

		if (!CacheStrategy.isCacheable(response, request))
			return 0

		request.cacheControl.maxAgeSeconds.takeIf { it >= 0 }
			?.let { return it }

		val url = request.url
		val headers = request.headers
		val mediaType = response.body?.contentType() ?: anyMediaType
		val contentLength = response.body?.contentLength() ?: 0L

		// The loop ends once the running maximum is 0, so rules [-1, 0, 300] give 0 while [300, 0]
		// give 300. A result other than 0 is then raised to the response's own max-age, which is
		// -1 when that is absent.
		var maxAge = -1
		for (rule in maxAgeRules) {
			if (maxAge == 0)
				break
			maxAge = maxAge.coerceAtLeast(rule(url, headers, mediaType, contentLength))
		}
		if (maxAge == 0) return maxAge
		return maxAge.coerceAtLeast(response.cacheControl.maxAgeSeconds)
	}

	private fun fetchCached(chain: Interceptor.Chain, fromCache: Boolean): Response? {
		val request = chain.request()
		// The Cache_* headers are read only by this interceptor and are removed before the request
		// goes further down the chain.
		var response = chain.proceed(
			request.newBuilder()
				.removeHeader("Cache_Vary")
				.removeHeader("Cache_Memory")
				.removeHeader("Cache_Disk")
				.cacheControl(if (fromCache) CacheControl.FORCE_CACHE else CacheControl.FORCE_NETWORK)
				.build()
		)

		// A failed network response is passed through, while a failed cache lookup counts as a
		// miss (OkHttp answers 504 when FORCE_CACHE finds nothing).
		if (!response.isSuccessful)
			return if (!fromCache) response else null
		val headerNames = varyHeaderNames(request, response)
		if (headerNames.isNotEmpty())
			response = response.newBuilder()
				.removeHeader("Vary")
				.addHeader("Vary", headerNames.joinToString(","))
				.build()
		// A stale disk hit is closed and dropped, so intercept falls through to the network.
		if (fromCache && !isFresh(request, response)) {
			response.close()
			return null
		}
		val maxAge = maxAgeOf(request, response)
		// A response with no positive max-age is returned unbuffered and is not stored in memory.
		if (maxAge <= 0) return response

		val cached = CachedResponse(response)

		if (isCacheAllowed(request, response, true))
			// The memory key ignores headers; isFresh checks Vary on each later hit.
			memoryCache?.takeUnless { it.dirty }?.lruCache?.put(Cache.key(request.url), cached)

		if (!isCacheAllowed(request, response, false))
			return cached.toResponse(0)

		return cached.toResponse(maxAge)
	}

	private fun varyHeaderNames(request: Request, response: Response): Set<String> {
		var headers: TreeSet<String>? = null

		request.header("Cache_Vary")?.takeIf { it.isNotBlank() }
			?.let { headers = headers.parseHeaderNames(it) }

		val url = request.url
		val requestHeaders = request.headers
		val mediaType = response.body?.contentType() ?: anyMediaType
		for (rule in varyRules) {
			headers = headers.parseHeaderNames(rule(url, requestHeaders, mediaType))
		}

		for (header in response.headers) {
			if (!header.first.equals("Vary", true))
				continue
			headers = headers.parseHeaderNames(header.second)
		}

		return headers ?: emptySet()
	}

	/**
	 * Precedence is a Cache_Memory or Cache_Disk request header (only "true", in any case, means
	 * yes), then the first rule returning non-null, then the default.
	 */
	private fun isCacheAllowed(request: Request, response: Response, memory: Boolean): Boolean {
		if (memoryCache == null && memory)
			return false

		val name = if (memory) "Cache_Memory" else "Cache_Disk"
		val rules = if (memory) memoryRules else diskRules
		val default = if (memory) memoryDefault else diskDefault

		request.header(name)?.toBoolean()?.let { return it }

		val url = request.url
		val headers = request.headers
		val mediaType = response.body?.contentType() ?: anyMediaType

		var enabled: Boolean? = null
		for (rule in rules)
			if (enabled == null)
				enabled = rule(url, headers, mediaType)
		return enabled ?: default
	}

	private fun isFresh(request: Request, response: Response): Boolean {
		var maxAge = maxAgeOf(request, response).toLong()
		if (maxAge > 0)
			maxAge = TimeUnit.SECONDS.toMillis(maxAge)
		if (maxAge <= 0) return false
		var minFresh = request.cacheControl.minFreshSeconds.toLong()
		if (minFresh <= 0)
			minFresh = 0
		else
			minFresh = TimeUnit.SECONDS.toMillis(minFresh)
		var maxStale = request.cacheControl.maxStaleSeconds.toLong()
		if (maxStale <= 0)
			maxStale = 0
		else
			maxStale = TimeUnit.SECONDS.toMillis(maxStale)
		// A response is fresh while receivedAt + maxAge - minFresh + maxStale is in the future;
		// for example, max-age 60 s with min-fresh 10 s expires 50 s after receipt. Each Vary
		// header must then match the request that produced the cached response.
		if (response.receivedResponseAtMillis + maxAge - minFresh + maxStale <= System.currentTimeMillis())
			return false

		val requestHeaders = request.headers
		val responseHeaders = response.request.headers

		for (name in varyHeaderNames(request, response)) {
			val requestValue = requestHeaders.values(name)
			val responseValue = responseHeaders.values(name)
			if (requestValue != responseValue) return false
		}

		return true
	}

	private fun log(vararg messages: String) {
		if (loggingEnabled)
			CallStackLogger.log(*messages)
	}

	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): Response {
		val request = chain.request()

		val stopwatch = Stopwatch()
		stopwatch.start()

		val cacheKey = Cache.key(request.url)
		val memoryCached: CachedResponse? = memoryCache
			?.takeUnless { it.dirty }?.lruCache?.get(cacheKey)
		// A memory hit must also be allowed and fresh for this request; otherwise it is evicted.
		var response: Response? = if (memoryCached == null) null else when {
			isCacheAllowed(request, memoryCached.response, true)
				&& isFresh(request, memoryCached.response) -> {
				stopwatch.stop()
				log("从内存缓存中获取数据", request.url.toString(), stopwatch.toString())
				memoryCached.toResponse(maxAgeOf(request, memoryCached.response))
			}
			else -> { memoryCache?.takeUnless { it.dirty }?.lruCache?.remove(cacheKey); null }
		}

		// The disk tier runs only after memory produced nothing, and the network tier only after
		// disk produced nothing.
		if (response == null) {
			stopwatch.start()
			response = fetchCached(chain, true)
			stopwatch.stop()
			if (response != null)
				log("从磁盘缓存中获取到数据", chain.request().url.toString(), stopwatch.toString())
		}

		if (response == null) {
			stopwatch.start()
			response = fetchCached(chain, false)
				?: throw IllegalStateException("remote response is null")
			stopwatch.stop()
			log("从服务器中获取到数据", chain.request().url.toString(), stopwatch.toString())
		}

		return response
	}

	class CachedResponse(
		val response: Response,
	) {

		/**
		 * Reading the bytes consumes the original body, so toResponse serves these bytes instead
		 * of reading that body again.
		 */
		val body: ByteArray = response.body?.bytes() ?: EMPTY_BYTE_ARRAY
		/**
		 * A headers-only copy, attached as cacheResponse to every response this entry serves.
		 */
		val strippedResponse =
			response.newBuilder()
				.body(null)
				.cacheResponse(null)
				.networkResponse(null)
				.priorResponse(null)
				.build()

		fun toResponse(maxAge: Int): Response {
			return response.newBuilder()
				.cacheResponse(strippedResponse)
				.networkResponse(null)
				.body(if (body.isEmpty()) EMPTY_RESPONSE else RealResponseBody(response.header("Content-Type"), body.size.toLong(), Buffer().apply { write(body) }))
				.apply {
					if (maxAge >= 0) {
						removeHeader("Cache-Control")
						removeHeader("pragma")
						if (maxAge > 0)
							addHeader("Cache-Control", "max-age=$maxAge")
					}
				}
				.build()
		}
	}
}
