package app.ui.dialog

import androidx.activity.ComponentActivity
import app.gradient.CornerConfig

/**
 * Sets a larger corner radius than SmallSpacingInit.
 */
object LargeSpacingInit : (CornerConfig) -> Unit {
    override fun invoke(config: CornerConfig) {
        config.radius = ComponentActivity.c_2.M(30)
    }
}
