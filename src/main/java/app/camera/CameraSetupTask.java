/*
 * Binds a back-camera preview and a still-capture use case to a camera activity once a
 * camera-provider future has completed. run() reads the provider from the future and builds a
 * preview aiming at the screen size from DeviceInfo. It then builds an ImageCapture after checking
 * its options and picking an input format, and hands it to the activity. Last, it unbinds
 * everything, binds both use cases to the activity's lifecycle and attaches the PreviewView's
 * surface provider. run() must execute on the main thread, and any failure, checked ones included,
 * is rethrown unchanged.
 */
package app.camera;

import android.graphics.ImageFormat;
import android.util.Rational;
import android.util.Size;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.LensFacingCameraFilter;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ImageCaptureConfig;
import androidx.camera.core.impl.ImageInputConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.internal.IoConfig;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.util.Preconditions;


import app.context.DeviceInfo;

import com.google.common.util.concurrent.ListenableFuture;
import com.evmedex.finance.view.CameraActivity;

import java.util.LinkedHashSet;

public final class CameraSetupTask implements Runnable {
    /**
     * Raw future; run() casts its value to ProcessCameraProvider, so any other value type fails
     * with ClassCastException.
     */
    public final ListenableFuture cameraFuture;
    public final CameraActivity activity;
    public final PreviewView previewView;

    public CameraSetupTask(final ListenableFuture cameraFuture, final CameraActivity activity, final PreviewView previewView) {
        this.cameraFuture = cameraFuture;
        this.activity = activity;
        this.previewView = previewView;
    }

    @Override
    public final void run() {
        try {
            // get() blocks until the future is done, so this task should run only after
            // completion, for example as the future's listener.
            final ProcessCameraProvider cameraProvider = (ProcessCameraProvider) this.cameraFuture.get();

            final DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
            final Size  size = new Size(deviceInfo.screenWidth(), deviceInfo.screenHeight());

            final Preview.Builder previewBuilder = new Preview.Builder();
            // OPTIONAL priority makes the screen size a preference, so a value set with a stronger
            // priority wins.
            previewBuilder.getMutableConfig().insertOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, Config.OptionPriority.OPTIONAL, size);
            final Preview  preview = previewBuilder.build();

            // Image capture use case built with default options
            final MutableOptionsBundle options = MutableOptionsBundle.create();
            final ImageCapture.Builder builder = new ImageCapture.Builder(options);
            // Either setting alone is accepted, but having both throws before any use case exists.
            if (options.retrieveOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO, null) != null && builder.getMutableConfig().retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, null) != null) {
                throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
            }
            // Input format comes from the buffer format if one is set, else YUV_420_888 when a
            // capture processor is present, else JPEG.
            final Integer bufferFormat = builder.getMutableConfig().retrieveOption(ImageCaptureConfig.OPTION_BUFFER_FORMAT, null);
            if (bufferFormat != null) {
                Preconditions.checkArgument(builder.getMutableConfig().retrieveOption(ImageCaptureConfig.OPTION_CAPTURE_PROCESSOR, null) == null,
                        "Cannot set buffer format with CaptureProcessor defined.");
                builder.getMutableConfig().insertOption(ImageInputConfig.OPTION_INPUT_FORMAT, Config.OptionPriority.OPTIONAL, bufferFormat);
            } else if (builder.getMutableConfig().retrieveOption(ImageCaptureConfig.OPTION_CAPTURE_PROCESSOR, null) != null) {
                builder.getMutableConfig().insertOption(ImageInputConfig.OPTION_INPUT_FORMAT, Config.OptionPriority.OPTIONAL, ImageFormat.YUV_420_888);
            } else {
                builder.getMutableConfig().insertOption(ImageInputConfig.OPTION_INPUT_FORMAT, Config.OptionPriority.OPTIONAL, ImageFormat.JPEG);
            }
            final ImageCapture imageCapture = new ImageCapture(builder.getUseCaseConfig());
            final Size targetResolution = builder.getMutableConfig().retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, null);
            if (targetResolution != null) {
                // Example: a 1920x1080 target gives a crop ratio of 1920/1080; with no target
                // resolution the crop ratio is left alone.
                imageCapture.setCropAspectRatio(new Rational(targetResolution.getWidth(), targetResolution.getHeight()));
            }
            // An unset stage count reads as 2 and passes; only an explicit value below 1 fails.
            Preconditions.checkArgument(builder.getMutableConfig().retrieveOption(ImageCaptureConfig.OPTION_MAX_CAPTURE_STAGES, 2).intValue() >= 1,
                    "Maximum outstanding image count must be at least 1");
            Preconditions.checkNotNull(builder.getMutableConfig().retrieveOption(IoConfig.OPTION_IO_EXECUTOR, CameraXExecutors.ioExecutor()), "The IO executor can't be null");
            final OptionsBundle config = builder.getMutableConfig();
            final Config.Option<Integer> flashModeOption = ImageCaptureConfig.OPTION_FLASH_MODE;
            if (config.containsOption(flashModeOption)) {
                // Only a flash mode that was explicitly set is checked; 0, 1 and 2 pass and any
                // other value throws.
                final int flashMode = builder.getMutableConfig().retrieveOption(flashModeOption).intValue();
                if (flashMode != 0 && flashMode != 1 && flashMode != 2) {
                    throw new IllegalArgumentException("The flash mode is not allowed to set: " + flashMode);
                }
            }

            // The activity receives the capture use case before binding, so it keeps this
            // reference even if binding later throws.
            this.activity.imageCapture = imageCapture;
            final int lensFacing = CameraSelector.LENS_FACING_BACK;
            final LinkedHashSet<CameraFilter> cameraFilters = new LinkedHashSet<>();
            cameraFilters.add(new LensFacingCameraFilter(lensFacing));
            final CameraSelector cameraSelector = new CameraSelector(cameraFilters);
            // unbindAll() runs before the new bind, and both use cases are bound together in one call.
            cameraProvider.unbindAll();
            // The null is the viewport argument, and the activity serves as lifecycle owner, so
            // the use cases follow its lifecycle.
            cameraProvider.bindToLifecycle(this.activity, cameraSelector, null, new UseCase[]{preview, imageCapture});

            // Throws when called off the main thread; the surface provider is attached only after
            // binding has succeeded.
            Threads.checkMainThread();
            preview.setSurfaceProvider(this.previewView.getSurfaceProvider());
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so nothing is checked and the original throwable
        // propagates; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
