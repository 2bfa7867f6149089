package app.helper

import com.tencent.wework.api.model.WWMediaFile
import com.tencent.wework.api.model.WWMediaImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Shares a file to WeWork on the main thread.
 *
 * @param file The file to share.
 * @param callback Callback to report success or failure.
 */
suspend fun shareWxWork(file: File, callback: (Boolean) -> Unit) {
    // Switch to the main thread to perform the file sharing operation.
    withContext(Dispatchers.Main) {
        // Always sent as an image, whatever the file's extension.
        val provider: WWMediaFile = WWMediaImage()

        provider.fileName = file.name
        // The absolute path is passed, so a relative File still points to the same location when
        // the share runs.
        provider.filePath = file.absolutePath
        WeWorkAuth.shareMedia(provider, callback)
    }
}
