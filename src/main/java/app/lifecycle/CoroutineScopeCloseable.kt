/*
 * Wraps a coroutine context as a scope whose close() cancels that context, so it can be used with
 * use blocks.
 */
package app.lifecycle

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CoroutineScopeCloseable(private val context: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = context

    override fun close() {
        coroutineContext.cancel()
    }
}
