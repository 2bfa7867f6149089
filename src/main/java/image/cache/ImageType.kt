/*
 * Data class keying decoder factories by extension string, so equal strings match.
 */
package image.cache

data class ImageType(val imageType: String) {
    override fun toString(): String {
        return "ImageType(imageType=$imageType)"
    }
}
