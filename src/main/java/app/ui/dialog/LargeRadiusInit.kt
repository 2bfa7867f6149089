package app.ui.dialog

import androidx.activity.ComponentActivity
import app.gradient.CornerRadii as CornerConfig
import com.kit.android.ext.dp

/**
 * Sets a larger corner radius than SmallRadiusInit.
 */
object LargeRadiusInit : (CornerConfig) -> Unit {
    override fun invoke(config: CornerConfig) {
        config.radius = 30.dp().toFloat()
    }
}
