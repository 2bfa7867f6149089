package app.ui.dialog

import app.gradient.DrawableBuilder

/**
 * Runs the wrapped action, then applies LargeRadiusInit to the same builder's extras.
 */
class DialogStyleAction(private val action: (DrawableBuilder) -> Unit) : (DrawableBuilder) -> Unit
{
    override fun invoke(builder: DrawableBuilder)
    {
        action(builder)
        // Runs after the caller's action, so LargeRadiusInit wins over any extras the action set.
        LargeRadiusInit.invoke(builder.extras)
    }
}
