/*
 * A coroutine context element that is its own context: fold, get and minusKey treat it as a
 * single-entry context keyed by its companion.
 */
package app.room

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class TransactionElement private constructor() : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<TransactionElement>
    override val key: CoroutineContext.Key<TransactionElement>
        get() = Key
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(initial, this)
    }
    /**
     * Keys are compared by identity, so only the companion Key finds this element.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        @Suppress("UNCHECKED_CAST")
        return if (Key === key) this as E else null
    }
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // Removing its own key leaves the empty context; any other key leaves it unchanged.
        return if (Key === key) EmptyCoroutineContext else this
    }
}
