// Stand-in for CameraX core androidx.camera:camera-core (not served by any registry): camera selection, control and the pictures the stand-in camera sees.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Rational
import androidx.camera.core.impl.LensFacingCameraFilter
import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture

interface CameraFilter

class CameraSelector(val cameraFilters: LinkedHashSet<CameraFilter>) {

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(linkedSetOf<CameraFilter>(LensFacingCameraFilter(LENS_FACING_FRONT)))

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(linkedSetOf<CameraFilter>(LensFacingCameraFilter(LENS_FACING_BACK)))
    }
}

/** Not used for a bind by this app; present for the bind call that takes one. */
class ViewPort

class MeteringPoint(val x: Float, val y: Float, val size: Float)

class FocusMeteringAction

class FocusMeteringResult

interface CameraControl {
    fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult>
}

interface Camera {
    val cameraControl: CameraControl
}

/** The stand-in device: a fixed-focus camera that always reports a successful focus. */
internal class StandInCameraDevice(val selector: CameraSelector) : Camera, CameraControl {
    override val cameraControl: CameraControl
        get() = this

    override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> =
        ResolvableFuture.create<FocusMeteringResult>().apply { set(FocusMeteringResult()) }
}

/**
 * What the stand-in camera sees: the picture file named by the system property
 * [PICTURE_PROPERTY]; without it, captures get a plain grey frame and analysis gets no frames.
 */
object StandInCamera {
    const val PICTURE_PROPERTY = "androidx.camera.standin.picture"

    fun framePicture(): Bitmap? {
        val path = System.getProperty(PICTURE_PROPERTY) ?: return null
        return java.io.File(path).inputStream().use { BitmapFactory.decodeStream(it) }
    }

    fun capturePicture(): Bitmap = framePicture() ?: Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.GRAY)
    }

    /** Centre crop to the given width:height ratio. */
    fun crop(bitmap: Bitmap, ratio: Rational): Bitmap {
        val target = ratio.toFloat()
        var width = bitmap.width
        var height = bitmap.height
        if (width.toFloat() / height > target) width = (height * target).toInt() else height = (width / target).toInt()
        if (width <= 0 || height <= 0 || (width == bitmap.width && height == bitmap.height)) return bitmap
        return Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
    }
}
