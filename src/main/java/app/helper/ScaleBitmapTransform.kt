/*
 * Function object that scales its constructor-given bitmap by scaleX and scaleY, optionally
 * recycling the source.
 */
package app.helper

import android.graphics.Bitmap
import android.graphics.Matrix

class ScaleBitmapTransform(
        val scaleX: Float,
        val scaleY: Float,
        val bitmap: Bitmap?,
        val recycleSource: Boolean
) : (Bitmap) -> Bitmap {
    // Scales the captured bitmap; the argument is not used
    override fun invoke(bitmap: Bitmap): Bitmap {
        return Matrix().apply {
            setScale(scaleX, scaleY)
        }.let {
            Bitmap.createBitmap(this.bitmap!!, 0, 0, this.bitmap.width, this.bitmap.height, it, true)
        }.also { result ->
            this.bitmap.takeIf { it != result }?.takeIf { recycleSource && !it.isRecycled }?.recycle()
        }
    }
}
