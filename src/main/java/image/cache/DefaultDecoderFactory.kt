/*
 * Factory function returning a new DefaultDecoder on every call, typed Any.
 */
package image.cache

object DefaultDecoderFactory: () -> Any{
    override fun invoke(): DefaultDecoder {
        return DefaultDecoder()
    }

}
