/*
 * Task that compresses a bitmap into a file and returns the Boolean result of compress.
 */
package app.helper

import android.graphics.Bitmap
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class SaveBitmapTask(
        val file: File,
        val bitmap: Bitmap?,
        val format: Bitmap.CompressFormat,
        val quality: Int,
        val recycle: Boolean
) : () -> Boolean {
    override fun invoke(): Boolean {
        return BufferedOutputStream(FileOutputStream(file)).use {
            bitmap!!.compress(format, quality, it)
        }.also {
            // Recycling happens only after the stream has closed, and only when compress returned
            // without throwing.
            bitmap?.takeIf { recycle && !it.isRecycled }?.recycle()
        }
    }
}
