/*
 * Returns a new BitmapDecoder per call; ImageCacheHolder maps it to "png".
 */
package image.cache

object PngDecoderFactory: () -> Any{
    override fun invoke(): BitmapDecoder {
        return BitmapDecoder()
    }

}
