package app.helper

import android.graphics.Bitmap

/** An image read from a picked file: value is an InputStream, a file path, or a [Failure]. */
class ImageLoadResult(val isSuccess: Boolean, val value: Any?) {
    var bitmap: Bitmap? = null

    class Failure(val error: Throwable?)
}
