/*
 * Sets a drawable's corner configuration to a 6f.dp() radius, as one shared callback object.
 */
package app.ui.dialog

import androidx.activity.ComponentActivity
import app.gradient.CornerRadii as CornerConfig
import com.kit.android.ext.dp

object CornerRadiusConfig : (CornerConfig) -> Unit {
    override fun invoke(extras: CornerConfig) {
        extras.cornerRadius = 6f.dp()
    }
}
