/*
 * Styles a compound-drawable label as an 18 sp dark heading and copies the dialog's title into it
 * once, when invoked.
 */
package app.ui.dialog

import app.config.AppConfig.ColorPalette
import app.config.AppConfig.TextSizes
import app.ui.label.CompoundDrawableTextView

class ProgressLabelInit(private val holder: BaseDialog) : (CompoundDrawableTextView) -> Unit {
    override fun invoke(view: CompoundDrawableTextView) {
        view.setTextSizeSp(TextSizes.textSize18)
        view.setTextColor(ColorPalette.textDark)
        view.setText(holder.title)
    }
}
