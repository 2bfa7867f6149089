package app.camera.capture

import androidx.camera.core.ImageProxy
import kotlinx.coroutines.CoroutineScope

/** Hands one analysis frame, as a bitmap, to the controller's consumer, then releases the frame. */
class AnalyzeImageLambda(
    private val controller: CameraController,
    private val image: ImageProxy,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            controller.bitmapConsumer?.invoke(image.toBitmap())
        } finally {
            image.close()
        }
    }
}
