/*
 * Turns clicks on a view into values produced into a coroutine channel.
 */
package app.mvi.event

import android.view.View
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun <T> ProducerScope<T>.clickEventsCoroutine(
    view: View,
    callback: () -> T
) {
    view.setOnClickListener(DeferredClickListener(this, callback))
    // Suspends until the channel closes, then clears the listener from the view.
    awaitClose { view.setOnClickListener(null) }
}
