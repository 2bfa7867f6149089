package app.ui.dialog

import app.gradient.DrawableBuilder

/**
 * Runs the wrapped action, then applies LargeSpacingInit to the same builder's extras.
 */
class DialogStyleAction(private val action: (DrawableBuilder) -> Unit) : (DrawableBuilder) -> Unit
{
    override fun invoke(builder: DrawableBuilder)
    {
        action(builder)
        // Runs after the caller's action, so LargeSpacingInit wins over any extras the action set.
        LargeSpacingInit.invoke(builder.extras)
    }
}
