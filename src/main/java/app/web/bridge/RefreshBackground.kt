package app.web.bridge

import android.graphics.Color
import app.gradient.DrawableBuilder
import com.kit.android.ext.dpToPx

/**
 * Fills with a fixed blue and applies 10 dp corner radii plus the given padding as margins.
 */
class RefreshBackground(
    private val horizontalPadding: Int,
    private val verticalPadding: Int,
) : (DrawableBuilder) -> Unit {
    override fun invoke(builder: DrawableBuilder) {
        builder.color = Color.parseColor("#4177FF")
        val cornerRadius = 10f.dpToPx()
        CornerRadiusStyle(cornerRadius)(builder.extras)
        ContentInsetsStyle(horizontalPadding, verticalPadding)(builder.margins)
    }
}
