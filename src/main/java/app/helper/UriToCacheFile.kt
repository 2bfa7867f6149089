/*
 * Copies the content behind a uri into a new cache-directory file named after the current
 * millisecond time. It returns that file, or null when the content resolver opens no stream.
 */
package app.helper

import android.net.Uri
import app.context.AppContextHolder
import java.io.File

class UriToCacheFile(private val uri: Uri) : () -> File? {

    override fun invoke(): File? {
        return AppContextHolder.getApplication().contentResolver
            .openInputStream(uri)
            ?.use { inputStream ->
                File(
                    AppContextHolder.getApplication().cacheDir,
                    "${System.currentTimeMillis()}"
                ).also {
                    // The input stream is closed by use once the copy finishes.
                    FileUtils.saveStreamToFile(it.absolutePath, inputStream)
                }
            }
    }
}
