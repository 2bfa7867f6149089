/*
 * Supplies the background layer's drawable, built through DialogStyleAction with
 * GrayBackgroundInit on each call.
 */
package app.ui.dialog

import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity
import com.kit.android.ext.buildDrawable

class BackgroundDrawableFactory(private val state: UploadDialog) : () -> Drawable {
    override fun invoke(): Drawable {
        return buildDrawable(DialogStyleAction(GrayBackgroundInit))
    }
}
