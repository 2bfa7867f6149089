/*
 * Returns a new BitmapDecoder per call; ImageCacheHolder maps it to "jpg".
 */
package image.cache

object JpgDecoderFactory: () -> Any{
    override fun invoke(): BitmapDecoder {
        return BitmapDecoder()
    }

}
