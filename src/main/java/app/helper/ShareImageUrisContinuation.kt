package app.helper

/**
 * Collects the image URIs to share for the given [uris].
 */
suspend fun shareImageUris(uris: Array<String>) = ShareHelper.collectFileUris(uris)
