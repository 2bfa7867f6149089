/*
 * Holds defaults for the WebView HTTP stack: the request log level, connect, read and write
 * timeouts in milliseconds, a disk cache location and size, and an in-memory cache interceptor.
 */
package app.webview.client

import app.context.AppContextHolder
import app.context.AppInfoUtils
import app.http.CacheEntrySize
import app.http.CacheInterceptor
import app.http.LoggingInterceptor.Level
import app.cache.MemoryCache
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

internal class WebViewConfig {

    /**
     * Debuggable builds log requests at BASE and release builds at NONE.
     */
    var logLevel: Level = if (AppInfoUtils.isDebuggable) Level.BASE else Level.NONE
    var connectTimeout = TimeUnit.SECONDS.toMillis(3)
    var readTimeout = TimeUnit.SECONDS.toMillis(10)
    var writeTimeout = TimeUnit.SECONDS.toMillis(10)

    var cacheDir = File(AppContextHolder.application.cacheDir, "webView/request")
    /**
     * 20 MiB, that is 20,971,520 bytes.
     */
    var cacheSize = 20 * 1024L * 1024L
    var memoryCache: CacheInterceptor = run {
        // memory cache sized at 20% of the max heap
        val maxMemory = Runtime.getRuntime().maxMemory() * 0.2f
        // Example: a 256 MiB max heap gives 268,435,456 × 0.2, which rounds to about 53.7 million
        // as the MemoryCache limit.
        CacheInterceptor()
                .apply { memoryCache = MemoryCache(maxMemory.roundToInt(), CacheEntrySize) }
    }
}
