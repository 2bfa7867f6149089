/*
 * Styles the blue, centered label that shows the upload dialog's current progress value, reading
 * progress and mode from the dialog when invoked.
 */
package app.ui.dialog

import android.view.Gravity
import app.config.AppConfig.ColorPalette
import app.config.AppConfig.TextSizes
import app.ui.label.PaddedTextView

class CurrentCountViewInit(private val holder: UploadDialog) : (PaddedTextView) -> Unit {
    override fun invoke(view: PaddedTextView) {
        view.setTextColor(ColorPalette.blue)
        view.textSize = TextSizes.textSize14
        view.gravity = Gravity.CENTER_HORIZONTAL
        view.text = holder.progress.toString()
        // Passes whether mode is non-zero: mode 0 gives false, any other mode gives true.
        view.visibility = holder.toVisibility(holder.mode != 0)
    }
}
