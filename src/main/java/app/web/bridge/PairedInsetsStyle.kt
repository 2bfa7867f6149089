package app.web.bridge

import app.gradient.Margins

internal class PairedInsetsStyle(
    private val horizontal: Int,
    private val vertical: Int
): Function1<Margins, Unit> {
    override fun invoke(input: Margins) {
        // Left and right take horizontal; top and bottom take vertical.
        input.left = horizontal
        input.top = vertical
        input.right = horizontal
        input.bottom = vertical
    }
}
