package app.mvi

import app.load.Option

// Caches the result of the last call and reuses it while all three arguments stay equal.
class MemoizedFunction3<A, B, C, R>(private val function: (A, B, C) -> R) : (A, B, C) -> R {

    private var lastArg1Ref: Any? = null
    private var lastArg2Ref: Any? = null
    private var lastArg3Ref: Any? = null
    private var resultRef: Option<R>? = null

    override fun invoke(a1: A, a2: B, a3: C): R {
        val r = resultRef
        // Any argument differing by equals, or no cached result, forces a recompute; only the
        // latest argument set is kept.
        return if (lastArg1Ref != a1 || lastArg2Ref != a2 || lastArg3Ref != a3 || r == null || !r.isDefined) {
            lastArg1Ref = a1
            lastArg2Ref = a2
            lastArg3Ref = a3
            val newResult = function(a1, a2, a3)
            // Some marks a cached null result apart from having no result.
            resultRef = Option.Some(newResult)
            newResult
        } else r.get
    }
}
