package app.web.bridge

import app.gradient.Margins

internal class PairedInsetsStyle(
    private val horizontal: Int,
    private val vertical: Int
): Function1<Margins, Unit> {
    override fun invoke(input: Margins) {
        // Left and top take horizontal; right and bottom take vertical.
        input.left = horizontal
        input.top = horizontal
        input.right = vertical
        input.bottom = vertical
    }
}
