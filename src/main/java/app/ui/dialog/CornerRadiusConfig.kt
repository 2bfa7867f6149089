package app.ui.dialog

import androidx.activity.ComponentActivity
import app.gradient.CornerConfig

object CornerRadiusConfig : (CornerConfig) -> Unit {
    /**
     * Sets only cornerRadius and leaves the other extras as they were.
     */
    override fun invoke(extras: CornerConfig) {
        extras.cornerRadius = ComponentActivity.c_2.K0(6f)
    }
}
