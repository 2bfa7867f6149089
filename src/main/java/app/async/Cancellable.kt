/*
 * Defines a cancel handle; OnceCancellable uses its atomic flag as the cancelled state, so only
 * the first cancel call runs the action.
 */
package app.async

import java.util.concurrent.atomic.AtomicBoolean

interface Cancellable {
    fun cancel()

    fun isCancelled(): Boolean

    class OnceCancellable(
        private val onCancel: () -> Unit
    ) : AtomicBoolean(), Cancellable {
        override fun cancel() {
            if (compareAndSet(false, true)) {
                onCancel()
            }
        }

        override fun isCancelled() = get()
    }

    companion object CancellableDefaults {
        val noOp: Cancellable = object : Cancellable {
            override fun cancel() = Unit
            // The no-op handle reports itself as already cancelled, even though cancel does
            // nothing.
            override fun isCancelled() = true
        }
    }
}
