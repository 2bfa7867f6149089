package app.ui.style

import androidx.activity.ComponentActivity
import app.config.AppConfig
import app.gradient.DrawableHolder
import com.kit.android.ext.colorDrawable

object ProgressColorLambda:(DrawableHolder)->Unit by fun DrawableHolder.() {
    /**
     * The red palette color is used for the progress layer through ProgressClipLambda.
     */
    this.drawable = colorDrawable(AppConfig.ColorPalette.red)
}
