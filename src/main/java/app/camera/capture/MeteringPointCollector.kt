/*
 * Feeds touches on the preview view into a producer scope while it stays open: it installs a
 * CameraTouchListener, then suspends until the channel closes and removes the listener.
 */
package app.camera.capture

import androidx.camera.view.PreviewView
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class MeteringPointCollector(
    private val view: PreviewView,
    private val controller: CameraController,
) {
    suspend operator fun invoke(scope: ProducerScope<Any>) {
        view.setOnTouchListener(
            CameraTouchListener(
                controller,
                view,
                scope
            )
        )
        scope.awaitClose {
            view.setOnTouchListener(null)
        }
    }
}
