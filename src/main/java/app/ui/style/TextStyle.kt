/*
 * Styles a PaddedTextView as gray size-12 text, with 4 dp of extra line spacing and the spacing
 * multiplier left at 1.
 */
package app.ui.style

import app.config.AppConfig
import app.ui.label.PaddedTextView
import com.kit.android.ext.dp

object TextStyle : Function1<PaddedTextView, Unit> {
    override fun invoke(label: PaddedTextView) {
        label.apply {
            setTextColor(AppConfig.ColorPalette.gray)
            setTextSize(AppConfig.TextSizes.textSize12)
            setLineSpacing(4f.dp(), 1.0f)
        }
    }
}
