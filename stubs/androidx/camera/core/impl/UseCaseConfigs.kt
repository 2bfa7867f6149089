// Stand-in for CameraX core androidx.camera:camera-core (not served by any registry): the option keys of image use cases.
package androidx.camera.core.impl

import android.util.Size

object ImageOutputConfig {
    @JvmField
    val OPTION_TARGET_ASPECT_RATIO: Config.Option<Int> = Config.Option.create("target aspect ratio", Int::class.java)

    @JvmField
    val OPTION_TARGET_RESOLUTION: Config.Option<Size> = Config.Option.create("target resolution", Size::class.java)
}

object ImageInputConfig {
    @JvmField
    val OPTION_INPUT_FORMAT: Config.Option<Int> = Config.Option.create("input format", Int::class.java)
}

class ImageCaptureConfig(val config: OptionsBundle) : Config by config {
    companion object {
        @JvmField
        val OPTION_FLASH_MODE: Config.Option<Int> = Config.Option.create("flash mode", Int::class.java)

        @JvmField
        val OPTION_CAPTURE_PROCESSOR: Config.Option<Any> = Config.Option.create("capture processor", Any::class.java)

        @JvmField
        val OPTION_BUFFER_FORMAT: Config.Option<Int> = Config.Option.create("buffer format", Int::class.java)

        @JvmField
        val OPTION_MAX_CAPTURE_STAGES: Config.Option<Int> = Config.Option.create("max capture stages", Int::class.java)
    }
}

/** Keeps the cameras of one lens facing (0 front, 1 back). */
class LensFacingCameraFilter(val lensFacing: Int) : androidx.camera.core.CameraFilter
