// Stand-in for CameraX lifecycle androidx.camera:camera-lifecycle (not served by any registry): binds use cases to the stand-in camera for a lifecycle.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.StandInCameraDevice
import androidx.camera.core.UseCase
import androidx.camera.core.ViewPort
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {

    private val bound = LinkedHashMap<UseCase, LifecycleOwner>()

    /** The stand-in device has a back and a front camera. */
    fun hasCamera(cameraSelector: CameraSelector): Boolean = true

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera =
        bindToLifecycle(lifecycleOwner, cameraSelector, null, *useCases)

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, viewPort: ViewPort?, vararg useCases: UseCase): Camera {
        lifecycleOwner.lifecycle.addObserver(UnbindOnDestroy(lifecycleOwner))
        for (useCase in useCases) {
            // Binding a use case again under another owner silently moves it to that owner here,
            // whereas CameraX throws when a use case is already bound to a different lifecycle.
            if (bound.put(useCase, lifecycleOwner) == null) useCase.onBind()
        }
        return StandInCameraDevice(cameraSelector)
    }

    private fun unbind(vararg useCases: UseCase) {
        for (useCase in useCases) {
            if (bound.remove(useCase) != null) useCase.onUnbind()
        }
    }

    fun unbindAll() {
        unbind(*bound.keys.toTypedArray())
    }

    private fun unbind(owner: LifecycleOwner) {
        unbind(*bound.filterValues { it === owner }.keys.toTypedArray())
    }

    /** Unbinds the owner's use cases when its lifecycle is destroyed. */
    private inner class UnbindOnDestroy(private val owner: LifecycleOwner) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            unbind(owner)
            owner.lifecycle.removeObserver(this)
        }
    }

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        /**
         * The future comes back already completed here, whereas CameraX completes it only once
         * camera initialization has finished.
         */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().apply { set(instance) }
    }
}
