/*
 * Empty class created by EmptyDiskCacheFactory, which ImageCacheHolder maps to SourceType(2).
 */
package image.cache

class EmptyDiskCache
