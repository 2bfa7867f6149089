package app.gradient

open class GradientConfig {
    /**
     * Solid fill color; Int.MAX_VALUE means none (a gradient or a transparent shape).
     */
    var color: Int = Int.MAX_VALUE
    val stroke = Stroke()
    val fill = Fill()
    val margins = Margins()
    val gradient = GradientOptions()
    /**
     * maxWidth defaults to Int.MAX_VALUE.
     */
    var maxWidth:Int = Int.MAX_VALUE
}
