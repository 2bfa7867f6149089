package app.camera.capture

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.evmedex.finance.view.camera.CameraActivity

class CameraBindAction(
    private val cameraActivity: CameraActivity,
    private val controller: CameraController,
) : (PreviewView) -> Unit {
    override fun invoke(view: PreviewView) {
        val runnableFuture = ProcessCameraProvider.getInstance(cameraActivity)
        // The listener runs on the main thread once the provider future completes, and
        // CameraStartTask reads the provider from that future.
        runnableFuture.addListener(
            CameraStartTask(controller, runnableFuture, cameraActivity, view),
            ContextCompat.getMainExecutor(cameraActivity)
        )
    }
}
