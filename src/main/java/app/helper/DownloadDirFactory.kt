/*
 * Maps a name to a File inside a Downloads-named folder of the external cache, or of the internal
 * cache when externalCacheDir is null. Both folder and file pass through prepareFile(true, true).
 */
package app.helper

import android.os.Environment
import app.context.AppContextHolder
import app.util.prepareFile
import java.io.File

object DownloadDirFactory : (String) -> File {

    override fun invoke(name: String): File {
        val subDir = Environment.DIRECTORY_DOWNLOADS
        val application = AppContextHolder.getApplication()
        val directory = application.externalCacheDir ?: application.cacheDir
        val downloadDir = File(directory, subDir)
        downloadDir.prepareFile(true, true)
        return File(downloadDir, name).apply {
            prepareFile(true, true)
        }
    }
}
