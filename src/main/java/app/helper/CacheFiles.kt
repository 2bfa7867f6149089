/*
 * Finds the app's download cache directory and creates files in it or in a subdirectory. It
 * prefers the external cache over the internal one. Every file is built by createFileIn, which
 * then calls prepareFile.
 */
package app.helper

import android.os.Environment
import app.context.AppContextHolder
import app.util.prepareFile
import java.io.File

object CacheFiles {
    fun createFileIn(fileName: String, files: File, overwrite: Boolean, isDir: Boolean) =
        File(files, fileName).apply {
            prepareFile(overwrite, isDir)
        }

    fun getDownloadDir(): File {
        val rootDir: File = AppContextHolder.application.run {
            externalCacheDir ?: cacheDir
        }
        return createFileIn(Environment.DIRECTORY_DOWNLOADS, rootDir, true, true)
    }

    fun createFile(fileName: String, subDir: String = "", overwrite: Boolean = false): File {
        val rootDir: File = CacheFiles.getDownloadDir()
        // An empty subDir keeps the download root. Otherwise DownloadDirFactory supplies the
        // target directory.
        val targetDir = subDir.takeIf { it.isNotEmpty() }?.run { DownloadDirFactory(this) } ?: rootDir
        return createFileIn(fileName = fileName, files = targetDir, overwrite = overwrite, isDir = false)
    }
}
