/*
 * Styles the navy label that shows the total as "/max", e.g. max 10 gives "/10".
 */
package app.ui.dialog

import android.view.Gravity
import app.config.AppConfig.ColorPalette
import app.config.AppConfig.TextSizes
import app.ui.label.PaddedTextView

class TotalCountViewInit(private val holder: UploadDialog) : (PaddedTextView) -> Unit {
    override fun invoke(view: PaddedTextView) {
        view.setTextColor(ColorPalette.navy)
        view.textSize = TextSizes.textSize14
        view.gravity = Gravity.CENTER_HORIZONTAL
        view.text = "/${holder.max}"
        // Passes true only for mode 1, whereas the current-count label passes true for any
        // non-zero mode.
        view.visibility = holder.toVisibility(holder.mode == 1)
    }
}
