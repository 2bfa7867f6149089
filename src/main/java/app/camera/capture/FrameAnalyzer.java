/*
 * Hands each analysis frame to AnalyzeImageLambda on the IO dispatcher in the controller's
 * lifecycle scope, so analyze() returns at once.
 */
package app.camera.capture;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class FrameAnalyzer implements ImageAnalysis.Analyzer {
    public final CameraController controller;

    public FrameAnalyzer(final CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void analyze(final ImageProxy image) {
        // The ImageProxy is not closed here.
        BuildersKt.launch(controller.getLifecycleScope(), Dispatchers.getIO(), CoroutineStart.DEFAULT, new AnalyzeImageLambda(controller, image));
    }

}
