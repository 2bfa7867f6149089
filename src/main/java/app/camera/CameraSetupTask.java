package app.camera;

import android.util.Rational;
import android.util.Size;

import androidx.activity.ComponentActivity;

import b.d.b.a2;
import b.d.b.h3;
import b.d.b.p3;
import b.d.b.q2;
import b.d.b.s3.c1;
import b.d.b.s3.g1;
import b.d.b.s3.j1;
import b.d.b.s3.r0;
import b.d.b.s3.v0;
import b.d.b.s3.x0;
import b.d.b.s3.y0;
import b.d.b.y1;
import b.d.d.t;

import app.context.DeviceInfo;

import com.google.common.util.concurrent.ListenableFuture;
import com.evmedex.finance.view.CameraActivity;

import java.util.LinkedHashSet;

public final class CameraSetupTask implements Runnable {
    public final ListenableFuture cameraFuture;
    public final CameraActivity activity;
    public final t imageCaptureConfig;

    public CameraSetupTask(final ListenableFuture cameraFuture, final CameraActivity activity, final t imageCaptureConfig) {
        this.cameraFuture = cameraFuture;
        this.activity = activity;
        this.imageCaptureConfig = imageCaptureConfig;
    }

    @Override
    public final void run() {
        try {
            // get() blocks until the provider future completes. Run this once it is done, or it
            // stalls the calling thread.
            final b.d.c.c_2 cameraProvider = (b.d.c.c_2) this.cameraFuture.get();

            final DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
            final Size  size = new Size(deviceInfo.getScreenWidth(), deviceInfo.getScreenHeight());

            final h3.b_2 videoConfiged = new h3.b_2();
            videoConfiged.a.E(y0.d, r0.c_2.OPTIONAL, size);
            final h3  video = videoConfiged.c();

            // Image capture use case built with default options
            final g1 options = g1.C();
            final q2.e_2 builder = new q2.e_2(options);
            // The message states the rule: a config must not set both a target resolution and a
            // target aspect ratio.
            if (options.f(y0.b_5, null) != null && builder.a.f(y0.d, null) != null) {
                throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
            }
            final Integer bufferFormat = builder.a.f(v0.y, null);
            // An explicit buffer format is allowed only when no processor option is set. Otherwise
            // one of two fixed formats is chosen.
            if (bufferFormat != null) {
                ComponentActivity.c_2.k(builder.a.f(v0.x, null) == null,
                        "Cannot set buffer format with CaptureProcessor defined.");
                builder.a.E(x0.a, r0.c_2.OPTIONAL, bufferFormat);
            } else if (builder.a.f(v0.x, null) != null) {
                builder.a.E(x0.a, r0.c_2.OPTIONAL, 35);
            } else {
                builder.a.E(x0.a, r0.c_2.OPTIONAL, 256);
            }
            final q2 imageCapture = new q2(builder.b());
            final Size targetResolution = builder.a.f(y0.d, null);
            if (targetResolution != null) {
                // The ratio is taken from the target size. For example, 1920x1080 gives 16:9.
                imageCapture.s = new Rational(targetResolution.getWidth(), targetResolution.getHeight());
            }
            // With no value set, the default of 2 passes this check.
            ComponentActivity.c_2.k(builder.a.f(v0.z, 2).intValue() >= 1,
                    "Maximum outstanding image count must be at least 1");
            ComponentActivity.c_2.p(builder.a.f(b.d.b.t3.f_2.o, ComponentActivity.c_2.r0()), "The IO executor can't be null");
            final j1 config = builder.a;
            final r0.a<Integer> flashModeOption = v0.v;
            if (config.b(flashModeOption)) {
                final int flashMode = builder.a.a(flashModeOption).intValue();
                // Only flash modes 0, 1 and 2 are accepted. Any other value throws before anything
                // is bound.
                if (flashMode != 0 && flashMode != 1 && flashMode != 2) {
                    throw new IllegalArgumentException("The flash mode is not allowed to set: " + flashMode);
                }
            }

            // This is assigned before binding so the activity already holds the capture use case
            // once the camera is live.
            this.activity.imageCapture = imageCapture;
            final int lensFacing = 1;
            final LinkedHashSet<y1> cameraFilters = new LinkedHashSet<>();
            cameraFilters.add(new c1(lensFacing));
            final a2 cameraSelector = new a2(cameraFilters);
            // c() runs before the new bind, and both use cases are bound together in one call.
            cameraProvider.c();
            cameraProvider.a(this.activity, cameraSelector, null, new p3[]{video, imageCapture});

            ComponentActivity.c_2.o();
            video.z(this.imageCaptureConfig.i);
        } catch (final Throwable thrown) {
            // Checked exceptions from get() are rethrown unchanged, without a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
