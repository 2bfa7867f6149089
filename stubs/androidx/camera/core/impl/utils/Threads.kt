// Stand-in for CameraX core androidx.camera:camera-core (not served by any registry): main thread check.
package androidx.camera.core.impl.utils

import android.os.Looper

object Threads {
    @JvmStatic
    fun checkMainThread() {
        check(Looper.getMainLooper().thread === Thread.currentThread()) { "Not in application's main thread" }
    }
}
