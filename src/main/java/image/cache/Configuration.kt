package image.cache

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import app.cache.DiskCache
import app.cache.MemoryCache
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 类描述：图片配置Data class
 */

data class Configuration(
    val memoryCache: MemoryCache< Drawable>,
    val diskCache: DiskCache<ByteArray>,
    val defaultMemoryCacheStrategy: CacheStrategy,
    val defaultDiskCacheStrategy: CacheStrategy,
    val memoryCacheStrategy: Map<SourceType, CacheStrategy>,
    val diskCacheStrategy: Map<SourceType, CacheStrategy>,
    val requestMap: Map<SourceType, () -> Any>,
    val drawableDecoderMap: Map<ImageType, () -> Any>,
    val bitmapConfig: Bitmap.Config? = null
) {
    /**
     * These are body properties, so every instance, copy() included, builds its own executors, and
     * equals and hashCode ignore them. A PriorityBlockingQueue without a comparator orders tasks
     * naturally, so submitted tasks must be Comparable.
     */
    val imageRequestExecutor = ThreadPoolExecutor(
        Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(), 60, TimeUnit.SECONDS,
        PriorityBlockingQueue(), NamedThreadFactory(Runtime.getRuntime().availableProcessors(), "imageRequestThread")
    ).apply {
        // With an unbounded queue the pool never grows past its core size, so the core threads are
        // the request threads; idle ones still end after 60 s.
        allowCoreThreadTimeOut(true)
    }
    /**
     * With a maximum pool size of 1, at most one decode thread exists at a time.
     */
    val imageDecodeExecutor = ThreadPoolExecutor(
        0, 1, 60, TimeUnit.SECONDS,
        PriorityBlockingQueue(), NamedThreadFactory(1, "imageDecodeThread")
    )
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Copies every setting out of an existing Configuration. The maps are copied into mutable
     * LinkedHashMaps, so edits here never change config's own maps.
     */
    class ConfigurationBuilder(
        config: Configuration
    ) {
        val memoryCacheBuilder: MemoryCache.Builder<Drawable>
        val diskCacheBuilder: DiskCache.Builder<ByteArray>
        var defaultMemoryCacheStrategy: CacheStrategy
        var defaultDiskCacheStrategy: CacheStrategy
        val memoryCacheStrategy = LinkedHashMap<SourceType, CacheStrategy>()
        val diskCacheStrategy = LinkedHashMap<SourceType, CacheStrategy>()
        val requestMap = LinkedHashMap<SourceType, () -> Any>()
        val drawableDecoderMap = LinkedHashMap<ImageType, () -> Any>()

        var imageRequestPoolSize: Int
        var imageDecodePoolSize: Int

        var bitmapConfig: Bitmap.Config? = null

        init {
            memoryCacheBuilder = config.memoryCache.let {
                MemoryCache.Builder<Drawable>().apply {
                    maxSize = it.lruCache.maxSize()
                    sizeCalculator = it.sizeCalculator
                }
            }
            diskCacheBuilder = config.diskCache.let {
                DiskCache.Builder<ByteArray>().apply {
                    it.getCache().run {
                        this@apply.directory = directory
                        // maxSize is read while holding the disk cache object's own monitor.
                        this@apply.maxSize = synchronized(this) {
                            maxSize
                        }
                        this@apply.converter = it.converter
                    }
                }
            }
            defaultMemoryCacheStrategy = config.defaultMemoryCacheStrategy
            defaultDiskCacheStrategy = config.defaultDiskCacheStrategy
            memoryCacheStrategy += config.memoryCacheStrategy
            diskCacheStrategy += config.diskCacheStrategy
            requestMap += config.requestMap
            drawableDecoderMap += config.drawableDecoderMap

            // Both executors use a core size of 0, so only the maximum pool size carries a
            // setting.
            imageRequestPoolSize = config.imageRequestExecutor.maximumPoolSize
            imageDecodePoolSize = config.imageDecodeExecutor.maximumPoolSize

            bitmapConfig = config.bitmapConfig
        }
    }

    /**
     * A single map for the whole process, shared by every Configuration instance.
     */
    companion object {
        val threadCounters = mutableMapOf<String, AtomicInteger>()
    }

}
