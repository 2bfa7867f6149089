/*
 * On the main dispatcher, packs the file's name and absolute path into a WWMediaFile and gives it,
 * with the callback, to WeWorkAuth.shareMedia, returning its result.
 */
package app.helper

import com.tencent.wework.api.model.WWMediaFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun shareWxWorkMedia(file: File, callback: (Boolean) -> Unit) = withContext(Dispatchers.Main) {
    val fileName = file.name
    val fileAbsolutePath = file.absolutePath
    val mediaFile = WWMediaFile().apply {
        this.fileName = fileName
        this.filePath = fileAbsolutePath
    }
    WeWorkAuth.shareMedia(mediaFile, callback)
}
