// Stand-in for CameraX core androidx.camera:camera-core (not served by any registry): an analysis frame, made from the stand-in camera's picture.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import java.nio.ByteBuffer

interface ImageProxy : AutoCloseable {

    interface PlaneProxy {
        val rowStride: Int
        val pixelStride: Int
        val buffer: ByteBuffer
    }

    val format: Int
    val width: Int
    val height: Int
    val cropRect: Rect
    val planes: Array<PlaneProxy>

    fun toBitmap(): Bitmap

    override fun close()
}

/** A YUV_420_888 frame holding [bitmap]; the planes are computed from it (BT.601) on first use. */
internal class BitmapImageProxy(private val bitmap: Bitmap) : ImageProxy {

    private class Plane(override val rowStride: Int, private val bytes: ByteArray) : ImageProxy.PlaneProxy {
        override val pixelStride: Int get() = 1
        override val buffer: ByteBuffer get() = ByteBuffer.wrap(bytes)
    }

    override val format: Int get() = ImageFormat.YUV_420_888
    override val width: Int get() = bitmap.width
    override val height: Int get() = bitmap.height
    override val cropRect: Rect get() = Rect(0, 0, width, height)

    override val planes: Array<ImageProxy.PlaneProxy> by lazy {
        val w = width
        val h = height
        val cw = (w + 1) / 2
        val ch = (h + 1) / 2
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val y = ByteArray(w * h)
        val u = ByteArray(cw * ch)
        val v = ByteArray(cw * ch)
        for (row in 0 until h) {
            for (col in 0 until w) {
                val p = pixels[row * w + col]
                val r = p shr 16 and 0xff
                val g = p shr 8 and 0xff
                val b = p and 0xff
                y[row * w + col] = (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).coerceIn(0, 255).toByte()
                if (row % 2 == 0 && col % 2 == 0) {
                    val i = (row / 2) * cw + col / 2
                    u[i] = (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                    v[i] = (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                }
            }
        }
        arrayOf<ImageProxy.PlaneProxy>(Plane(w, y), Plane(cw, u), Plane(cw, v))
    }

    override fun toBitmap(): Bitmap = bitmap

    /**
     * Closing does nothing in this stub, unlike CameraX, where an analysis frame must be closed
     * before the analyzer is given the next one.
     */
    override fun close() {}
}
