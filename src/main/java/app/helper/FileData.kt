/*
 * Holds one file chosen for upload and derives two strings from it. setLabel builds a storage key
 * through labelOf from the instance's flag, today's date, a random id and an optional extension,
 * and stores it in label. Only setLabel can change label. getMaskedUri gives a printable form of
 * the uri with personal parts hidden, and falls back to path when uri is null.
 */
package app.helper

import android.net.Uri

data class FileData(val path: String = "",
                    val uri: Uri? = null,
                    val mimeType: String = "",
                    var size: Long = 0,
                    var name: String = "",
                    val flag: String = "Upload",
                    var config: UploadConfig? = null) {

    private companion object {
        /**
         * Masking keeps a character only when one of these sequences contains it, so '-', '@' and
         * '.' stay in place and every other character becomes 'x'.
         */
        private val MASKED_KEEP_CHARACTER_SEQUENCES =
            arrayOf<CharSequence>("-", "@", ".")
    }

    var label: String = ""
        private set

    /**
     * The argument is used as the file extension, and the key's first segment comes from the
     * instance's flag. Each call draws a new random id and replaces label. The method returns this
     * so calls can be chained.
     */
    fun setLabel(flag: String?): FileData {
        label = labelOf(flag, this.flag)
        return this
    }

    // Returns the uri with personal parts hidden, or the path when there is no uri.
    fun getMaskedUri(): String {
        return uri?.let { uri ->
            val scheme = uri.scheme
            var schemeSpecificPart = uri.schemeSpecificPart

            scheme?.let {
                if (it.equals("tel", true)
                    || it.equals("sip", true)
                    || it.equals("sms", true)
                    || it.equals("smsto", true)
                    || it.equals("mailto", true)
                    || it.equals("nfc", true)
                ) {
                    val sb = StringBuilder(64).append(scheme).append(':')

                    schemeSpecificPart?.let {
                        for (c: Char in it) {
                            if (MASKED_KEEP_CHARACTER_SEQUENCES.any({
                                    it.contains(c)
                                })) {
                                sb.append(c)
                            } else {
                                sb.append('x')
                            }
                        }
                    }
                    // This returns from getMaskedUri itself, so the general formatting below is
                    // skipped.
                    return sb.toString()

                } else if (it.equals("http", true)
                    || it.equals("https", true)
                    || it.equals("ftp", true)
                    || it.equals("rtsp", true)
                ) {
                    val host = uri.host ?: ""
                    val port = if (uri.port == -1) "" else ":${uri.port}"
                    schemeSpecificPart = "//${host}${port}/..."
                }
            }

            val sb = StringBuilder(64)

            // Any other scheme is printed unchanged, and a uri with no scheme yields only its
            // scheme-specific part.
            scheme?.let { sb.append(it).append(':') }
            schemeSpecificPart?.let { sb.append(it) }

            return sb.toString()
        } ?: path
    }
}

/** The OBS object key of a file: "<flag>/<yyyyMMdd>/<random id>[.<extension>]". */
private fun labelOf(extension: String?, flag: String): String {
    // The US locale keeps the digits ASCII, and the date follows the device's default time zone.
    // The UUID without dashes is 32 hex characters.
    val day = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date())
    val id = java.util.UUID.randomUUID().toString().replace("-", "")
    return "$flag/$day/$id" + if (extension.isNullOrEmpty()) "" else ".$extension"
}
