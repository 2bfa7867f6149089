/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by turning every ARGB pixel into one gray
 * byte, ignoring alpha. The byte matrix is built on the first getMatrix or getRow call and then
 * shared by both.
 */
package qrcode

import android.graphics.Bitmap
import com.google.zxing.LuminanceSource

class BitmapLuminanceSource(private val bitmap: Bitmap) :
    LuminanceSource(bitmap.width, bitmap.height) {

    // Grayscale bytes: gray pixels keep their channel value, others use the channel average
    @get:JvmName("luminanceMatrix")
    private val matrix by lazy(LazyThreadSafetyMode.NONE) {
        // The lazy holds no lock, so its first read should not race across threads.
        val width = width
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        ByteArray(pixels.size).apply {
            for (y in 0 until height) {
                val offset = y * width
                for (x in 0 until width) {
                    val pixel = pixels[offset + x]
                    val r = pixel shr 16 and 0xff
                    val g = pixel shr 8 and 0xff
                    val b = pixel shr 0 and 0xff
                    // Example: pixel 0xFF1E3C5A gives (30+60+90)/3 = 60; results above 127 become
                    // negative bytes.
                    val luminance = if (r == g && g == b) {
                        r.toByte()
                    } else {
                        ((r + g + b) / 3).toByte()
                    }
                    this[offset + x] = luminance
                }
            }
        }
    }

    /**
     * Returns the cached array itself, not a copy. The property getter's JVM rename keeps it from
     * clashing with this method.
     */
    override fun getMatrix(): ByteArray {
        return matrix
    }

    override fun getRow(y: Int, row: ByteArray?): ByteArray {
        require(y in 0 until height) { "Requested row is outside the image: $y -> [0, $height)" }
        val width = width
        // A caller's buffer is reused when it is at least one row long.
        val result = if (row == null || row.size < width) {
            ByteArray(width)
        } else row
        val offset = y * width
        System.arraycopy(matrix, offset, result, 0, width)
        return result
    }

}
