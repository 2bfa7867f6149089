package app.ui.dialog

import androidx.activity.ComponentActivity
import app.gradient.CornerConfig

/**
 * Sets the corner radius for the loading dialog's white background.
 */
object SmallSpacingInit : (CornerConfig) -> Unit {
    override fun invoke(config: CornerConfig) {
        config.radius = ComponentActivity.c_2.K0(5f)
    }
}
