/*
 * Switches to the main dispatcher, wraps the file's name and absolute path in a WWMediaFile, and
 * passes it with the callback to WeWorkAuth.shareMedia, returning that call's result.
 */
package app.helper

import com.tencent.wework.api.model.WWMediaFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun shareWxWorkFile(file: File, callback: (Boolean) -> Unit) = withContext(Dispatchers.Main) {
    val fileName = file.name
    val fileAbsolutePath = file.absolutePath
    val mediaFile = WWMediaFile().apply {
        this.fileName = fileName
        this.filePath = fileAbsolutePath
    }
    WeWorkAuth.shareMedia(mediaFile, callback)
}
