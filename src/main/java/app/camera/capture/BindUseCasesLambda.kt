package app.camera.capture

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.evmedex.finance.view.camera.CameraActivity

/**
 * Binds the preview (shown in [previewView]) and the frame analysis (handed to
 * FrameAnalyzer on the controller's executor) to the activity's lifecycle.
 */
class BindUseCasesLambda(
    private val controller: CameraController,
    private val activity: CameraActivity,
    private val cameraSelector: CameraSelector,
    private val previewView: PreviewView,
) : (ProcessCameraProvider) -> Unit {
    override fun invoke(provider: ProcessCameraProvider) {
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        val analysis = ImageAnalysis.Builder().setTargetResolution(controller.previewSize()).build()
        analysis.setAnalyzer(controller.executor, FrameAnalyzer(controller))
        controller.previewView = previewView
        controller.imageAnalysis = analysis
        provider.unbindAll()
        controller.camera = provider.bindToLifecycle(activity, cameraSelector, preview, analysis)
    }
}
