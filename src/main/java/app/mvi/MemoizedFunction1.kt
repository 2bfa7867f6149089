package app.mvi

import app.load.Option

// Caches the result of the last call and reuses it while the argument stays equal.
class MemoizedFunction1<A, R>(private val function: (A) -> R) : (A) -> R {

    private var lastArgRef: A? = null
    private var resultRef: Option<R>? = null

    override fun invoke(a1: A): R {
        val r = resultRef
        // With a null first argument this still runs, since no result is cached yet.
        return if (lastArgRef != a1 || r == null || !r.isDefined) {
            lastArgRef = a1
            val newResult = function.invoke(a1)
            // Wrapping in Some lets a null result be cached too.
            resultRef = Option.Some(newResult)
            newResult
        } else r.get
    }
}
