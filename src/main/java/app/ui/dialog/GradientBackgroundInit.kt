/*
 * Configures a drawable builder's gradient options by delegating to GradientStyleInit.
 */
package app.ui.dialog

import app.gradient.DrawableBuilder

object GradientBackgroundInit : (DrawableBuilder) -> Unit {
    override fun invoke(builder: DrawableBuilder) {
        GradientStyleInit.invoke(builder.gradient)
    }
}
