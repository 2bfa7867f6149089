/*
 * Sends one fixed focus action into a producer scope, then keeps the channel open until its
 * collector closes it.
 */
package app.camera.capture

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

class PostEventCollector(private val action: FocusAction) {
    suspend operator fun invoke(scope: ProducerScope<FocusAction?>) {
        scope.trySendBlocking(action)
        scope.awaitClose { }
    }
}
