/*
 * Styles the download progress label with the textSize12 size and dark text, starting at zero
 * percent.
 */
package app.ui.style

import app.config.AppConfig
import app.ui.label.CompoundDrawableTextView

object ProgressTextLambda:(CompoundDrawableTextView) ->Unit by fun CompoundDrawableTextView.() {
    this.setTextSizeSp(AppConfig.TextSizes.textSize12)
    this.setTextColor(AppConfig.ColorPalette.textDark)
    this.text = "已下载:0%"
}
