package app.helper

/** One part of a multipart upload: its 1-based number and the byte range it covers. */
data class FilePart(val partNumber: Int, val offset: Long, val partSize: Long)
