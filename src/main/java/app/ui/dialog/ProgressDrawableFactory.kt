package app.ui.dialog

import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity

class ProgressDrawableFactory(private val state: UploadDialog) : () -> Drawable {
    override fun invoke(): Drawable {
        // A new progress drawable is built on every call.
        return ComponentActivity.c_2.t(ProgressDrawableInit(state))
    }
}
