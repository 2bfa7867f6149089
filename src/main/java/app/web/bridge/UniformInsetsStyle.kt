package app.web.bridge

import app.gradient.CornerRadii

class UniformInsetsStyle(private val padding: Float) : Function1<CornerRadii, Unit> {
    override fun invoke(input: CornerRadii) {
        input.apply {
            // All four corners receive the same value.
            topLeft = padding
            topRight = padding
            bottomRight = padding
            bottomLeft = padding
        }
    }
}
