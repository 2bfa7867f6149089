package app.ui.style

import app.config.ColorPalette
import app.config.TextSizes
import app.ui.label.CompoundDrawableTextView

/**
 * Title label style: dark text at textSize16.
 */
object LabelStyleInit : (CompoundDrawableTextView) -> Unit {

    override fun invoke(view: CompoundDrawableTextView): Unit {
        with(view) {
            textColor = ColorPalette.textDark
            textSizeSp = TextSizes.textSize16
        }
    }
}
