package app.web.bridge

import kotlinx.coroutines.CoroutineScope

/**
 * A suspending task without arguments. It is also a coroutine body, so it can be handed to
 * `launch(block = ...)` directly; the scope it is launched in is not used.
 */
interface SuspendFunction : suspend (CoroutineScope) -> Unit {
    suspend fun invoke()

    override suspend fun invoke(p1: CoroutineScope) = invoke()
}
