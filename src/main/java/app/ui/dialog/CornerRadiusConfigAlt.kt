package app.ui.dialog

import androidx.activity.ComponentActivity
import app.gradient.CornerConfig

object CornerRadiusConfigAlt : (CornerConfig) -> Unit {
    override fun invoke(extras: CornerConfig) {
        // Sets the same radius as CornerRadiusConfig and touches no other extras.
        extras.cornerRadius = ComponentActivity.c_2.K0(6f)
    }
}
