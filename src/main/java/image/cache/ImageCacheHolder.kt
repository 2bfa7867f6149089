/*
 * Holds the shared image cache configuration, built once when the object is first accessed.
 * Initialization sizes a memory cache of drawables with BitmapSizeCalculator and opens a disk
 * cache of byte arrays under the app cache directory. It maps source types and image extensions to
 * factory objects and combines all of this with default strategies 3 and 4. configureCache later
 * swaps in a whole new configuration rebuilt from a builder copied from the current one.
 */
package image.cache

import android.graphics.drawable.Drawable
import app.cache.DiskCache
import app.cache.MemoryCache
import app.cache.Converter.BytesConverter
import kotlin.math.roundToInt
import app.context.AppContextHolder
import java.io.File

object ImageCacheHolder {

    internal var configuration: Configuration

    init {
        val threadCounters = Configuration.threadCounters
        val memoryCache: MemoryCache<Drawable> = MemoryCache.Builder<Drawable>().let {
            it.sizeCalculator = (BitmapSizeCalculator)
            // This is 20% of the maximum heap; a 256 MiB heap passes about 53.7 million to MemoryCache.
            it.maxSize = (Runtime.getRuntime().maxMemory() * 0.2f).roundToInt()
            MemoryCache(it.maxSize, it.sizeCalculator)
        }
        // Creates the "image" subfolder of the app cache directory if it is missing; if that path
        // already exists as a plain file, mkdirs makes nothing and the directory check throws.
        val diskCache: DiskCache<ByteArray> = AppContextHolder.application.let {
            val file = File(it.cacheDir,"image")
            if(!file.exists()){
                file.mkdirs()
            }
            if(!file.isDirectory){
                throw IllegalArgumentException("必须指向目录")
            }
            // Caps the disk cache at 20 * 1024 * 1024 = 20,971,520 bytes, storing entries through
            // BytesConverter.
            DiskCache(file,20*1024*1024L,BytesConverter)
        }
        val requestMap = mapOf<SourceType, () -> Any>(
            SourceType(2) to EmptyDiskCacheFactory,
            SourceType(6) to DefaultDecoderFactory,
            SourceType(3) to DrawableDecoderFactory,
            SourceType(1) to TimeoutConfigFactory,
            SourceType(5) to TransformationFactory
        )
        val drawableDecoderMap = mapOf<ImageType, () -> Any>(
            ImageType("png") to PngDecoderFactory,
            ImageType("jpg") to JpgDecoderFactory
        )
        // Arguments are positional, matching configureCache: memory and disk caches, default
        // memory strategy 3, default disk strategy 4, two empty per-key strategy maps, then the
        // request and decoder factory maps.
        configuration = Configuration(
            memoryCache,
            diskCache,
            CacheStrategy(3),
            CacheStrategy(4),
             mapOf(),
             mapOf(),
             requestMap,
            drawableDecoderMap
        )

    }

    /**
     * Lets [configurer] edit a builder copied from the current configuration, and uses the
     * configuration built from it from then on.
     */
    fun configureCache(configurer: (Configuration.ConfigurationBuilder) -> Unit) {
        val builder = Configuration.ConfigurationBuilder(configuration).apply(configurer)
        // Builds a new MemoryCache from the builder's size settings and takes the disk cache from
        // its builder; the single assignment replaces the configuration object as a whole.
        configuration = Configuration(
            MemoryCache(builder.memoryCacheBuilder.maxSize, builder.memoryCacheBuilder.sizeCalculator),
            builder.diskCacheBuilder.build(),
            builder.defaultMemoryCacheStrategy,
            builder.defaultDiskCacheStrategy,
            builder.memoryCacheStrategy,
            builder.diskCacheStrategy,
            builder.requestMap,
            builder.drawableDecoderMap,
            builder.bitmapConfig
        )
    }
}
