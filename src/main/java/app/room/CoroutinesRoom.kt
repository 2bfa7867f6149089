@file:JvmName("CoroutinesRoom")
package app.room

import android.os.CancellationSignal
import androidx.room.RoomDatabase
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Callable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
internal suspend fun <R> execute(
    database: RoomDatabase,
    inTransaction: Boolean,
    callable: Callable<R>
): R {
    // Inside an open transaction the callable runs directly on the current thread, with no context
    // switch.
    if (database.isOpen() && database.inTransaction()) {
        return callable.call()
    } else {

        val context: CoroutineContext =
            if (inTransaction) database.transactionExecutor.asCoroutineDispatcher()
            else database.queryExecutor.asCoroutineDispatcher()
        // withContext suspends until the callable returns and rethrows its exception to the
        // caller.
        return withContext(context) { callable.call() }
    }

}

@Suppress("UNCHECKED_CAST")
internal suspend fun <R> executeWithSignal(
    database: RoomDatabase,
    inTransaction: Boolean,
    signal: CancellationSignal,
    callable: Callable<R>
): R {
    if (database.isOpen() && database.inTransaction()) {
        return callable.call()
    } else {

        val dispatcher: CoroutineDispatcher =
            if (inTransaction) database.transactionExecutor.asCoroutineDispatcher()
            else database.queryExecutor.asCoroutineDispatcher()

        // The callable runs in a GlobalScope job, not a child of the caller. Cancelling the caller
        // cancels the signal and that job, but a callable.call() already running is blocking and
        // can still finish.
        return suspendCancellableCoroutine { continuation ->
            val job = GlobalScope.launch(dispatcher) {
                try {
                    // Both a result and an exception reach the caller through the continuation.
                    continuation.resumeWith(Result.success(callable.call()))
                } catch (exception: Throwable) {
                    continuation.resumeWithException(exception)
                }
            }
            continuation.invokeOnCancellation {
                signal.cancel()
                job.cancel()
            }
        }
    }

}
