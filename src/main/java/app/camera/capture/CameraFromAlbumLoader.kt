/*
 * Decodes a picked album file into a bitmap and hands it to the view model for analysis, showing a
 * message on empty input or a read failure.
 */
package app.camera.capture

import android.graphics.BitmapFactory
import app.helper.FileData
import app.helper.ImageLoadResult
import java.io.InputStream

suspend fun loadFromAlbum(photos: List<FileData>?, viewModel: CameraViewModel) {
    if (photos.isNullOrEmpty()) {
        viewModel.showMessage("获取图片失败")
        return
    }

    // Only the first photo is read; its value may be a stream, decoded and then closed by use, or
    // a file path.
    val result = photos[0].readImageFile()
    if (result.isSuccess) {
        if (result.value is InputStream) {
            val inputStream = result.value
            inputStream.use { result.bitmap = BitmapFactory.decodeStream(it) }
        }
    }

    if (result.isSuccess) {
        if (result.value is String) {
            result.bitmap = BitmapFactory.decodeFile(result.value)
        }
    }

    val error = (result.value as? ImageLoadResult.Failure)?.error
    error?.let {
        viewModel.showMessage(it.message ?: "读取文件失败")
    }

    result.bitmap?.let { viewModel.analyzeSingle(it) }
}
