package app.ui.dialog

import androidx.activity.ComponentActivity
import app.gradient.CornerRadii as CornerConfig
import com.kit.android.ext.dp

/**
 * Sets the corner radius for the loading dialog's white background.
 */
object SmallRadiusInit : (CornerConfig) -> Unit {
    override fun invoke(config: CornerConfig) {
        config.radius = 5f.dp()
    }
}
