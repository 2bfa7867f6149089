package app.ui.dialog

import androidx.activity.ComponentActivity
import app.gradient.DrawableHolder

class ProgressDrawableInit(private val state: UploadDialog) : (DrawableHolder) -> Unit {
    override fun invoke(holder: DrawableHolder) {
        // The progress layer's drawable uses the gradient style, unlike the gray background layer.
        holder.drawable = ComponentActivity.c_2.P0(DialogStyleAction(GradientBackgroundInit))
    }
}
