package app.camera.capture

import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider

/** Whether the device has a back camera, the scan screen's first choice. */
object CameraModeCheckDefault : (ProcessCameraProvider) -> Boolean {
    override fun invoke(provider: ProcessCameraProvider): Boolean =
        provider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
}

/** Whether the device has a front camera, used when there is no back camera. */
object CameraModeCheckAlt : (ProcessCameraProvider) -> Boolean {
    override fun invoke(provider: ProcessCameraProvider): Boolean =
        provider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
}
