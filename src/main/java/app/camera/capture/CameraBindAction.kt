/*
 * Starts the camera for a preview view: it asks for the process camera provider and, when that
 * future completes, runs CameraStartTask on the main thread with the controller, future, activity
 * and view.
 */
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
        val providerFuture = ProcessCameraProvider.getInstance(cameraActivity)
        // The listener fires only once the provider is ready, and on the main executor.
        providerFuture.addListener(
            CameraStartTask(controller, providerFuture, cameraActivity, view),
            ContextCompat.getMainExecutor(cameraActivity)
        )
    }
}
