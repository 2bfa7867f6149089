// Stand-in for CameraX core androidx.camera:camera-core (not served by any registry): use cases bound to a stand-in camera device.
package androidx.camera.core

import android.util.Rational
import android.util.Size
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.ImageOutputConfig
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.OptionsBundle
import java.util.concurrent.Executor

/** The app asks CameraX for its configuration through this. */
class CameraXConfig {
    interface Provider {
        fun getCameraXConfig(): CameraXConfig
    }
}

abstract class UseCase {
    /** Set while the use case is bound to a camera. */
    @Volatile
    internal var isBound: Boolean = false

    internal open fun onBind() {
        isBound = true
    }

    internal fun onUnbind() {
        isBound = false
    }
}

class SurfaceRequest(val resolution: Size)

class Preview internal constructor(private val resolution: Size?) : UseCase() {

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        if (isBound) requestSurface()
    }

    override fun onBind() {
        super.onBind()
        requestSurface()
    }

    private fun requestSurface() {
        // Without a target resolution this stub requests a fixed 640x480 size, where CameraX
        // chooses one the camera supports.
        surfaceProvider?.onSurfaceRequested(SurfaceRequest(resolution ?: Size(640, 480)))
    }

    class Builder {
        private val mutableConfig: MutableOptionsBundle = MutableOptionsBundle.create()

        fun getMutableConfig(): MutableOptionsBundle = mutableConfig

        fun build(): Preview = Preview(mutableConfig.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, null))
    }
}

class ImageAnalysis internal constructor(private val resolution: Size?) : UseCase() {

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
        if (isBound) deliverFrame()
    }

    override fun onBind() {
        super.onBind()
        deliverFrame()
    }

    /** The stand-in camera sees the picture that the setting names; each bind hands it over once. */
    private fun deliverFrame() {
        val executor = executor ?: return
        val analyzer = analyzer ?: return
        val picture = StandInCamera.framePicture() ?: return
        // This stub hands over one frame per bind or per setAnalyzer call while bound, with the
        // picture's own size whatever target resolution was set, unlike CameraX, which keeps
        // delivering frames while bound.
        executor.execute { analyzer.analyze(BitmapImageProxy(picture)) }
    }

    class Builder {
        private var resolution: Size? = null

        fun setTargetResolution(resolution: Size): Builder {
            this.resolution = resolution
            return this
        }

        fun build(): ImageAnalysis = ImageAnalysis(resolution)
    }
}

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)

class ImageCapture(val config: ImageCaptureConfig) : UseCase() {

    /** Aspect ratio the saved picture is cropped to, when set. */
    var cropAspectRatio: Rational? = null
        private set

    fun setCropAspectRatio(aspectRatio: Rational) {
        cropAspectRatio = aspectRatio
    }

    class Builder(private val mutableConfig: MutableOptionsBundle) {
        constructor() : this(MutableOptionsBundle.create())

        fun getMutableConfig(): MutableOptionsBundle = mutableConfig

        fun getUseCaseConfig(): ImageCaptureConfig = ImageCaptureConfig(OptionsBundle.from(mutableConfig))
    }

    class OutputFileOptions internal constructor(
        val contentResolver: android.content.ContentResolver,
        val saveCollection: android.net.Uri,
        val contentValues: android.content.ContentValues,
    ) {
        class Builder(
            private val contentResolver: android.content.ContentResolver,
            private val saveCollection: android.net.Uri,
            private val contentValues: android.content.ContentValues,
        ) {
            fun build(): OutputFileOptions = OutputFileOptions(contentResolver, saveCollection, contentValues)
        }
    }

    class OutputFileResults(val savedUri: android.net.Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)

        fun onError(exception: ImageCaptureException)
    }

    /**
     * The stand-in camera takes a plain picture (the one the setting names, else a grey frame) and
     * saves it as JPEG into the given collection; the callback runs on [executor].
     */
    fun takePicture(outputFileOptions: OutputFileOptions, executor: Executor, imageSavedCallback: OnImageSavedCallback) {
        // In this stub the picture is the named file or a grey frame rather than a capture, saved
        // as JPEG at a fixed quality of 95; the capture config is never read, unlike CameraX.
        androidx.camera.core.impl.utils.executor.CameraXExecutors.ioExecutor().execute {
            try {
                val picture = cropAspectRatio.let { ratio ->
                    val plain = StandInCamera.capturePicture()
                    if (ratio == null) plain else StandInCamera.crop(plain, ratio)
                }
                val resolver = outputFileOptions.contentResolver
                val uri = resolver.insert(outputFileOptions.saveCollection, android.content.ContentValues(outputFileOptions.contentValues))
                    ?: throw java.io.IOException("Failed to insert a MediaStore entry")
                val out = resolver.openOutputStream(uri) ?: throw java.io.IOException("Failed to open " + uri)
                out.use { picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, it) }
                executor.execute { imageSavedCallback.onImageSaved(OutputFileResults(uri)) }
            } catch (e: Exception) {
                executor.execute { imageSavedCallback.onError(ImageCaptureException("Failed to write the picture", e)) }
            }
        }
    }
}
