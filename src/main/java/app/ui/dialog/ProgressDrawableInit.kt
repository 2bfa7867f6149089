/*
 * Fills a DrawableHolder with a drawable built through DialogStyleAction and
 * GradientBackgroundInit, the gradient that ProgressDrawableFactory then clips.
 */
package app.ui.dialog

import androidx.activity.ComponentActivity
import app.gradient.DrawableHolder
import com.kit.android.ext.buildDrawable

class ProgressDrawableInit(private val state: UploadDialog) : (DrawableHolder) -> Unit {
    override fun invoke(holder: DrawableHolder) {
        holder.drawable = buildDrawable(DialogStyleAction(GradientBackgroundInit))
    }
}
