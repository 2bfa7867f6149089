package app.camera.capture

import app.context.AppContextHolder
import app.helper.FileData
import app.helper.ImageLoadResult
import java.io.FileNotFoundException

/**
 * Opens a picked picture: a content uri as an InputStream, otherwise the file path as a String.
 * A failure to open is carried as an [ImageLoadResult.Failure] value.
 */
fun FileData.readImageFile(): ImageLoadResult {
    val uri = uri ?: return ImageLoadResult(true, path)
    return try {
        val stream = AppContextHolder.application.contentResolver.openInputStream(uri)
            ?: throw FileNotFoundException(uri.toString())
        ImageLoadResult(true, stream)
    } catch (e: Exception) {
        ImageLoadResult(false, ImageLoadResult.Failure(e))
    }
}
