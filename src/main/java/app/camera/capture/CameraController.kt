/*
 * Holds shared state for the capture screen: preview view, camera provider, analysis use case, a
 * worker executor, a mutex and a bitmap consumer, all starting null or empty. It gives the preview
 * size from the screen's dimensions and runs code against the provider only once one is set.
 * Incoming events are forwarded to the focus-action dispatcher.
 */
package app.camera.capture

import android.graphics.Bitmap
import android.util.Size
import androidx.camera.core.Camera
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import app.context.DeviceInfo
import androidx.lifecycle.LifecycleCoroutineScope
import app.mvi.event.Event
import app.mvi.event.EventDispatcher
import app.mvi.event.EventProcessor
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraController(var lifecycleScope: LifecycleCoroutineScope) :
    EventProcessor<Event> {
    var previewView: PreviewView? = null
    var cameraProvider: ProcessCameraProvider? = null
    var imageAnalysis: ImageAnalysis? = null
    /**
     * One worker thread, so tasks submitted here run one at a time in order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mutex = Mutex(false)
    var bitmapConsumer: (suspend (Bitmap) -> Any?)? = null

    /** The camera the use cases are bound to; null until BindUseCasesLambda has bound them. */
    var camera: Camera? = null

    /** Carries the screen's events (album taps) to the view model. */
    val dispatcher = EventDispatcher<CameraEvent>()

    /**
     * Read from the device on first use and then cached for this controller's life.
     */
    private val height: Int by lazy {
        DeviceInfo.screenHeight()
    }
    private val width: Int by lazy {
        DeviceInfo.screenWidth()
    }

    /**
     * Width first, e.g. a 1080 by 2340 screen gives Size(1080, 2340).
     */
    fun previewSize(): Size {
        return Size(width, height)
    }

    val focusActions = EventDispatcher<FocusAction>()
    private val useCases = HashMap<String, @kotlin.jvm.JvmSuppressWildcards UseCase>()
    /**
     * While no provider is set the lambda is not called and null comes back, the same result as a
     * lambda that returns null.
     */
    fun <R> runWithCamera(providerFetcher: (ProcessCameraProvider) -> R): R? {
        val pcp = this.cameraProvider
        if (pcp != null) {
            return providerFetcher(pcp)
        }
        return null
    }

    /**
     * Every event is cast to FocusAction, so any other event type throws ClassCastException.
     */
    override fun process(event: Event) {
        focusActions.process(event as FocusAction)
    }
}
