package app.gradient

open class GradientConfig {
    val stroke = Stroke()
    val fill = Fill()
    val margins = Margins()
    val gradient = GradientOptions()
    /**
     * maxWidth defaults to Int.MAX_VALUE.
     */
    var maxWidth:Int = Int.MAX_VALUE
}
