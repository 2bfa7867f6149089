package app.ui.dialog

import androidx.activity.ComponentActivity
import app.gradient.CornerRadii as CornerConfig
import com.kit.android.ext.dp

object CornerRadiusConfigAlt : (CornerConfig) -> Unit {
    override fun invoke(extras: CornerConfig) {
        // Sets the same radius as CornerRadiusConfig and touches no other extras.
        extras.cornerRadius = 6f.dp()
    }
}
