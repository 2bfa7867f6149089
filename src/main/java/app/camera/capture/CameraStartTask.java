package app.camera.capture;

import b.d.b.a2;

import b.d.d.t;

import com.google.common.util.concurrent.ListenableFuture;
import com.evmedex.finance.view.camera.CameraActivity;

import e.q;

public final class CameraStartTask implements Runnable {
    public final CameraController controller;
    public final ListenableFuture cameraFuture;
    public final CameraActivity activity;
    public final t config;

    public CameraStartTask(final CameraController controller, final ListenableFuture cameraFuture, final CameraActivity activity, final t config) {
        this.controller = controller;
        this.cameraFuture = cameraFuture;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void run() {
        try {
            this.controller.cameraProvider = (b.d.c.c_2) this.cameraFuture.get();

            // The default mode is checked first, and the alternate only if that fails. A null
            // result counts as false.
            Boolean checkResult = this.controller.runWithCamera(CameraModeCheckDefault.INSTANCE);
            final boolean isDefault = checkResult == null ? false : checkResult;
            a2 cameraSelector = null;
            q bound = null;
            if (isDefault) {
                cameraSelector = a2.c;
            } else {
                checkResult = this.controller.runWithCamera(CameraModeCheckAlt.INSTANCE);
                final boolean isAlt = checkResult != null ? checkResult : false;
                if (isAlt) {
                    cameraSelector = a2.b;
                }
            }
            if (cameraSelector != null) {
                Object outcome;
                try {
                    // A bind failure is caught and only printed, not rethrown.
                    outcome = (q) this.controller.runWithCamera(new BindUseCasesLambda(this.controller, this.activity, cameraSelector, this.config));
                } catch (Throwable throwable) {
                    outcome = new e.k.a(throwable);
                }
                final Throwable error = e.k.a(outcome);
                if (error != null) {
                    error.printStackTrace();
                }
                // This is set even when binding failed. The message below therefore shows only
                // when neither camera check passed.
                bound = q.a;
            }

            if (bound == null) {
                // The text tells the user that no camera is available.
                this.activity.showMsg("无可用摄像头");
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
