package app.camera.capture

/**
 * Sizes the overlay's scan box, the square the scan line runs in: 70% of the preview width,
 * centred on the screen.
 */
class ScanBoxSizer(private val controller: CameraController) : (ScanLineView) -> Unit {
    override fun invoke(view: ScanLineView) {
        val side = controller.previewSize().width * 0.7f
        view.params.boxWidth = side
        view.params.boxHeight = side
    }
}
