package app.ui.style

import android.graphics.Typeface
import android.view.Gravity
import app.base.ui.clickFlow
import app.config.AppConfig
import app.ui.label.CompoundDrawableTextView
import com.kit.android.ext.buildDrawable

internal class UpgradeButtonStyle(
    private val dialog: AppUpgradeDialog
) : Function1<CompoundDrawableTextView, Unit> {
    override fun invoke(input: CompoundDrawableTextView) {
        input.apply {
            gravity = Gravity.CENTER
            setTextColor(AppConfig.ColorPalette.white)
            setTextSizeSp(AppConfig.TextSizes.textSize16)

            // The typeface is set on the paint directly, so invalidate and requestLayout are
            // needed to redraw and remeasure with bold glyphs.
            textPaint.typeface = Typeface.DEFAULT_BOLD
            invalidate()
            requestLayout()
            text = "立即升级"

            // The background comes from UpgradeButtonBackground, which gives the red fill.
            background = buildDrawable(UpgradeButtonBackground)
        }
        // Click events are mapped to the start-download event and handed to the dialog
        dialog.eventSource.dispatchEventToProcessor(input.clickFlow(StartDownloadEventLambda))
    }
}
