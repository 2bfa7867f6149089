/*
 * Starts the camera for a CameraController once its provider future has completed, binding use
 * cases to the activity and preview. run() stores the provider on the controller, then makes up to
 * two Boolean checks through runWithCamera: the first picks the default back camera, the second
 * the default front one. The bind also runs through runWithCamera, and its failures are printed,
 * not propagated. If no camera qualifies or the bind fails, Utils.showMsg2 shows a message.
 * Failures in getting the provider are rethrown unchanged.
 */
package app.camera.capture;

import androidx.camera.core.CameraSelector;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.common.util.concurrent.ListenableFuture;
import com.evmedex.finance.view.camera.CameraActivity;

import kotlin.Unit;

public final class CameraStartTask implements Runnable {
    public final CameraController controller;
    public final ListenableFuture cameraFuture;
    public final CameraActivity activity;
    public final PreviewView previewView;

    public CameraStartTask(final CameraController controller, final ListenableFuture cameraFuture, final CameraActivity activity, final PreviewView previewView) {
        this.controller = controller;
        this.cameraFuture = cameraFuture;
        this.activity = activity;
        this.previewView = previewView;
    }

    @Override
    public final void run() {
        try {
            this.controller.setCameraProvider((ProcessCameraProvider) this.cameraFuture.get());

            Boolean checkResult = this.controller.runWithCamera(CameraModeCheckDefault.INSTANCE);
            // A null answer from runWithCamera counts as false.
            final boolean isDefault = checkResult == null ? false : checkResult;
            CameraSelector cameraSelector = null;
            Unit bound = null;
            if (isDefault) {
                cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
            } else {
                // Reached only when the first check did not pass, so the back camera takes
                // precedence.
                checkResult = this.controller.runWithCamera(CameraModeCheckAlt.INSTANCE);
                final boolean isAlt = checkResult != null ? checkResult : false;
                if (isAlt) {
                    cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
                }
            }
            if (cameraSelector != null) {
                Object outcome;
                try {
                    outcome = this.controller.runWithCamera(new BindUseCasesLambda(this.controller, this.activity, cameraSelector, this.previewView));
                } catch (Throwable throwable) {
                    outcome = new kotlin.Result.Failure(throwable);
                }
                // A Failure can come from the catch above or be returned by runWithCamera itself;
                // both are treated as a failed bind.
                final Throwable error = outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null;
                if (error != null) {
                    error.printStackTrace();
                } else {
                    // Only a successful bind counts; a failed one shows the message below too.
                    bound = Unit.INSTANCE;
                }
            }

            // bound is still null both when neither check passed and when the bind failed.
            if (bound == null) {
                app.helper.Utils.INSTANCE.showMsg2("无可用摄像头");
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
