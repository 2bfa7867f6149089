/*
 * Returns a new EmptyDiskCache on every call; registered under SourceType(2).
 */
package image.cache

object EmptyDiskCacheFactory: () -> Any{
    override fun invoke(): EmptyDiskCache {
        return EmptyDiskCache()
    }

}
