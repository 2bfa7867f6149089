package app.web.bridge

import android.graphics.Color
import app.gradient.DrawableBuilder
import com.kit.android.ext.dpToPx

internal class NetworkCheckBackground(
    private val horizontal: Int,
    private val vertical: Int
): Function1<DrawableBuilder, Unit> {
    override fun invoke(builder: DrawableBuilder) {
        builder.color = Color.parseColor("#EBF1FF")
        // 10 dp is converted to pixels and applied to extras through PaddingSetter.
        val value = 10f.dpToPx()
        PaddingSetter(value)(builder.extras)
        // Margins put horizontal on left and right, and vertical on top and bottom.
        PairedInsetsStyle(horizontal, vertical)(builder.margins)
    }
}
