/*
 * Supplies the progress layer: the gradient from ProgressDrawableInit wrapped by clipDrawable,
 * rebuilt on each call.
 */
package app.ui.dialog

import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity
import com.kit.android.ext.clipDrawable

class ProgressDrawableFactory(private val state: UploadDialog) : () -> Drawable {
    override fun invoke(): Drawable {
        return clipDrawable(ProgressDrawableInit(state))
    }
}
