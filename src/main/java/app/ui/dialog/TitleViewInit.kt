/*
 * Styles the upload dialog's bold navy title, left-aligned and vertically centered, and stores the
 * view in the dialog as titleText so the dialog keeps a reference to it.
 */
package app.ui.dialog

import android.graphics.Typeface
import android.view.Gravity
import app.config.AppConfig.ColorPalette
import app.config.AppConfig.TextSizes
import app.ui.label.PaddedTextView

class TitleViewInit(private val holder: UploadDialog) : (PaddedTextView) -> Unit {
    override fun invoke(view: PaddedTextView) {
        holder.titleText = view
        view.setTextColor(ColorPalette.navy)
        view.textSize = TextSizes.textSize16
        view.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        // Typeface.create keeps the view's current font family and only adds bold.
        view.typeface = Typeface.create(view.typeface, Typeface.BOLD)
        view.text = holder.uploadingText
    }
}
