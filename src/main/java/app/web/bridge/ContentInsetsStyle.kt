package app.web.bridge

import app.gradient.Margins

internal class ContentInsetsStyle(
    private val horizontal: Int,
    private val vertical: Int
): Function1<Margins, Unit> {
    override fun invoke(input: Margins) {
        input.apply {
            // Left and top take horizontal; right and bottom take vertical.
            left = horizontal
            top = horizontal
            right = vertical
            bottom = vertical
        }
    }
}
