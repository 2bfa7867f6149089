/*
 * Sets every corner radius to 44dp, equal to the upgrade button's height.
 */
package app.ui.style

import app.gradient.CornerRadii

object UpgradeButtonRadius : (CornerRadii) -> Unit {

    override fun invoke(style: CornerRadii): Unit {
        with(style) {
            cornerRadius = dp2px(44f)
        }
    }
}
