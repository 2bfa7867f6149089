package app.camera

import android.graphics.Bitmap
import app.context.AppContextHolder
import image.cache.Configuration
import java.io.File

/**
 * Configures the image cache once the user agreed to the privacy terms: images are decoded as
 * ARGB_8888 and cached on disk under the app's cache folder "image" (20 MiB).
 */
object CacheConfigurer : (Configuration.ConfigurationBuilder) -> Unit {
    override fun invoke(builder: Configuration.ConfigurationBuilder) {
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        builder.diskCacheBuilder.setDirectory(File(AppContextHolder.application.cacheDir, "image"))
        builder.diskCacheBuilder.setMaxSize(20 * 1024 * 1024L)
    }
}
