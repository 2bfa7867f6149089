// Stand-in for CameraX view androidx.camera:camera-view (not served by any registry): the preview widget, a plain FrameLayout that accepts preview surfaces.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The last surface the bound Preview asked for. */
    var surfaceRequest: SurfaceRequest? = null
        private set

    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { request -> surfaceRequest = request }
}
