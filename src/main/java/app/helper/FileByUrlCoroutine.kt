/*
 * Downloads the file at url and passes it to onFile, keyed by an MD5 hex of part of the URL. A
 * null or invalid file, or any exception, reports failure through onDone via ShareHelper.
 */
package app.helper

import app.util.checkFile
import java.io.File
import java.security.MessageDigest

class FileByUrlCoroutine(
    private val url: String,
    private val onDone: (Boolean) -> Unit,
    private val onFile: suspend (File) -> Unit,
) {
    suspend operator fun invoke() {
        kotlin.runCatching {
            // The hashed text starts after the first '/', or at 0 if there is none, and stops
            // before '?' only when that '?' lies after the start.
            val start = maxOf(url.indexOf('/') + 1, 0)
            val end = url.indexOf('?')
            MessageDigest.getInstance("MD5").run {
                reset()
                update(
                    url.substring(start, if (end > start) end else url.length)
                        .toByteArray(),
                )
                ShareHelper.downloadNetFile(
                    url, digest().joinToString("") { "%02x".format(it) },
                )
            }?.takeIf { it.checkFile() }
                ?.let { onFile(it) }
                ?: ShareHelper.reportFailureOnMain(onDone)
        }.onFailure {
            it.printStackTrace()
            ShareHelper.reportFailureOnMain(onDone)
        }
    }
}
