// Stand-in for CameraX camera2 androidx.camera:camera-camera2 (not served by any registry): the default CameraX configuration.
package androidx.camera.camera2

import androidx.camera.core.CameraXConfig

object Camera2Config {
    @JvmStatic
    fun defaultConfig(): CameraXConfig = CameraXConfig()
}
