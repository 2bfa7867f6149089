package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.cancel

private val scopeRefs = WeakHashMap<Lifecycle, AtomicReference<Any?>>()

/** The slot holding the coroutine scope bound to this lifecycle (one per lifecycle). */
internal val Lifecycle.internalScopeRef: AtomicReference<Any?>
    get() = synchronized(scopeRefs) { scopeRefs.getOrPut(this) { AtomicReference<Any?>(null) } }

/** A scope bound to [lifecycle]: it is cancelled when the lifecycle reaches DESTROYED. */
internal class LifecycleCoroutineScopeImpl(
    val lifecycle: Lifecycle,
    override val coroutineContext: CoroutineContext
) : LifecycleCoroutineScope(), LifecycleEventObserver {

    init {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) coroutineContext.cancel()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (lifecycle.currentState <= Lifecycle.State.DESTROYED) {
            lifecycle.removeObserver(this)
            coroutineContext.cancel()
        }
    }
}
