/*
 * Returns a fresh DrawableDecoder per call; ImageCacheHolder maps it to SourceType(3).
 */
package image.cache

object DrawableDecoderFactory: () -> Any{
    override fun invoke(): DrawableDecoder {
        return DrawableDecoder()
    }

}
