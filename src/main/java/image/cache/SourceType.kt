/*
 * Data class keying requestMap factories by integer, so equal values share an entry.
 */
package image.cache

data class SourceType(val sourceType: Int) {
    override fun toString(): String {
        return "SourceType(sourceType=$sourceType)"
    }
}
