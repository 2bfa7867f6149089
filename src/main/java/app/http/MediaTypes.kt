package app.http

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * The asset is read on first access. If loading throws, the next access tries again.
 */
val mimeTypes by lazy(MimeTypeLoader)

val anyMediaType = "*/*".toMediaType()

/**
 * Returns true if the media type [t1] is matched by the media type [t2].
 *
 * Types and subtypes are compared ignoring case; a `*` in [t2] matches any type or subtype.
 */
fun matchesType(t1: MediaType, t2: MediaType): Boolean {
    if (!t2.type.equals(t1.type, ignoreCase = true) && t2.type != "*") {
        return false
    }
    return t2.subtype.equals(t1.subtype, ignoreCase = true) || t2.subtype == "*"
}
