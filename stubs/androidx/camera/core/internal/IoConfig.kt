// Stand-in for CameraX core androidx.camera:camera-core (not served by any registry): the IO executor option key.
package androidx.camera.core.internal

import androidx.camera.core.impl.Config
import java.util.concurrent.Executor

object IoConfig {
    @JvmField
    val OPTION_IO_EXECUTOR: Config.Option<Executor> = Config.Option.create("io executor", Executor::class.java)
}
