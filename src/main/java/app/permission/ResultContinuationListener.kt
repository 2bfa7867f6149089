package app.permission

import app.async.ResultCallback2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResultContinuationListener(
    private val continuation: CancellableContinuation<List<Pair<String, Boolean>>>
) : ResultCallback2<List<Pair<String, Boolean>>> {
    /**
     * A second call throws, since a continuation resumes only once.
     */
    override fun invoke(value: List<Pair<String, Boolean>>) {
        continuation.resume(value)
    }
}
