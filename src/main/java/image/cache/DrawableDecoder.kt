/*
 * Empty class; ImageCacheHolder registers its factory under SourceType(3) in requestMap.
 */
package image.cache

class DrawableDecoder {
}
