package app.web.bridge

import android.graphics.Color
import app.gradient.DrawableBuilder

/**
 * Fills with a fixed blue and applies a stroke plus the given padding as margins.
 */
class ToolbarStyler(
    private val horizontalPadding: Int,
    private val verticalPadding: Int,
) : (DrawableBuilder) -> Unit {
    override fun invoke(builder: DrawableBuilder) {
        builder.solidColor = Color.parseColor("#4177FF")
        val strokeWidth = 10f.dp2px2()
        StrokeStyle(strokeWidth)(builder.extras)
        MarginStyle(horizontalPadding, verticalPadding)(builder.margins)
    }
}
