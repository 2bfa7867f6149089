/*
 * Sets a single corner radius of 6 dp on the given CornerRadii.
 */
package app.ui.style

import app.gradient.CornerRadii
import com.kit.android.ext.dp

object RadiusStyle : Function1<CornerRadii, Unit> {
    override fun invoke(corners: CornerRadii) {
        corners.radius = 6f.dp()
    }
}
