// Stand-in for CameraX core androidx.camera:camera-core (not served by any registry): the shared IO executor.
package androidx.camera.core.impl.utils.executor

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object CameraXExecutors {
    private val io: Executor by lazy { Executors.newFixedThreadPool(2) }

    @JvmStatic
    fun ioExecutor(): Executor = io
}
