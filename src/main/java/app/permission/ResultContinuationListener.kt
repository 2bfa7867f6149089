/*
 * Result callback that resumes a suspended permission request with the permission-to-granted pairs
 * it receives.
 */
package app.permission

import app.async.ResultHandler
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResultContinuationListener(
    private val continuation: CancellableContinuation<List<Pair<String, Boolean>>>
) : ResultHandler<List<Pair<String, Boolean>>> {
    override fun invoke(value: List<Pair<String, Boolean>>) {
        continuation.resume(value)
    }
}
