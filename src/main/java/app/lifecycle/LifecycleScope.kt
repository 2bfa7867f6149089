package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

fun LifecycleOwner.getLifecycleScope(): LifecycleCoroutineScope {
    val ownerLifecycle = lifecycle
    // Loops until it either reads a stored scope or its own compareAndSet succeeds; a thread that
    // loses the race retries and returns the winner's scope.
    while (true) {
        // Reuse the scope already stored on the lifecycle, otherwise try to publish a new one
        val existing = ownerLifecycle.internalScopeRef.get() as LifecycleCoroutineScopeImpl?
        if (existing != null) {
            return existing
        }
        val newScope = LifecycleCoroutineScopeImpl(
            ownerLifecycle,
            SupervisorJob() + Dispatchers.Main.immediate
        )
        if (ownerLifecycle.internalScopeRef.compareAndSet(null, newScope)) {
            // Observe the lifecycle once it is initialized, otherwise cancel the scope
            newScope.launch(Dispatchers.Main.immediate) {
                if (newScope.lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
                    newScope.lifecycle.addObserver(newScope)
                } else {
                    coroutineContext.cancel()
                }
            }
            return newScope
        }
    }
}
