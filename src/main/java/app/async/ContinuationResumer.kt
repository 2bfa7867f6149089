/*
 * Bridges an activity-result callback into a suspended coroutine: when the result arrives, it
 * unregisters the launcher held by reference and then resumes the continuation with a Result.
 */
package app.async

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

internal class ContinuationResumer<O> constructor(
    private val launcher: Ref.ObjectRef<out ActivityResultLauncher<*>>,
    private val continuation: CancellableContinuation<Result<O>>
) : ActivityResultCallback<O> {

    override fun onActivityResult(result: O) {
        launcher.element.unregister()
        // A null result resumes with a failed Result that carries no value.
        if (result == null) {
            continuation.resume(Result(success = false))
        } else {
            continuation.resume(Result(success = true, rawValue = result))
        }
    }

}
