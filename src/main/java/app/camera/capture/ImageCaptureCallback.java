package app.camera.capture;

import b.d.b.m2;
import b.d.b.y2;

import f.a.p0;

public final class ImageCaptureCallback implements m2.a {
    public final CameraController controller;

    public ImageCaptureCallback(final CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void a(final y2 image) {
        final CameraController controller = this.controller;
        // Each frame is passed on with the controller. This method does not close the image
        // itself.
        e.b0.z.b.x0.m.k1.c_2.U(controller.lifecycleOwner, p0.c, null, new AnalyzeImageLambda(controller, image, null), 2, null);
    }

}
