/*
 * Title style for the upgrade dialog: the palette's dark text color at the 16sp text size.
 */
package app.ui.style

import app.config.AppConfig.ColorPalette
import app.config.AppConfig.TextSizes
import app.ui.label.CompoundDrawableTextView

object LabelStyleInit : (CompoundDrawableTextView) -> Unit {

    override fun invoke(view: CompoundDrawableTextView): Unit {
        with(view) {
            setTextColor(ColorPalette.textDark)
            setTextSizeSp(TextSizes.textSize16)
        }
    }
}
