package app.web.bridge

import app.gradient.Margins

internal class ContentInsetsStyle(
    private val horizontal: Int,
    private val vertical: Int
): Function1<Margins, Unit> {
    override fun invoke(input: Margins) {
        input.apply {
            // Left and right take horizontal; top and bottom take vertical.
            left = horizontal
            top = vertical
            right = horizontal
            bottom = vertical
        }
    }
}
