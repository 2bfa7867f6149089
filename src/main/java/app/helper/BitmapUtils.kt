package app.helper

import android.graphics.Bitmap
import java.io.File

object BitmapUtils {
    /**
     * Writes the bitmap to a new temp file, saves that file into the gallery and returns the
     * gallery's file. A failed album save throws.
     */
    fun writeToTempFile(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, recycle: Boolean): File? {
        val ext = when (format) {
            Bitmap.CompressFormat.JPEG -> "jpg"
            Bitmap.CompressFormat.PNG -> "png"
            else -> "webp"
        }
        val temp = File.createTempFile("IMG_", ".$ext", CacheFiles.getDownloadDir())
        if (!SaveBitmapTask(temp, bitmap, format, quality, recycle)()) return null
        val info = with(DownloadHelper) {
            DownloadHelper.ResultInfo(file = temp, fileName = temp.name, suffix = ext, isImage = true).saveToAlbum(true)
        }
        info.throwable?.let { throw it }
        return info.albumFile
    }
}
