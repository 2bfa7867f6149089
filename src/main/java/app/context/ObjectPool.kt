/*
 * Keeps up to maxSize released objects for reuse; release throws on a duplicate, recycles and
 * stores the object while there is room, and returns false without recycling when the pool is
 * full.
 */
package app.context

open class ObjectPool<T : Any>(
	private val maxSize: Int,
	val factory: () -> T,
	private val onRecycle: (T) -> Unit,
	private val equalityCheck: List<T>.(T) -> Boolean
) {
	val pool by lazy { ArrayList<T>(maxSize) }

	open fun release(o: T): Boolean {
		if (pool.equalityCheck(o)) throw IllegalStateException("Already in the pool!")
		return if (pool.size < maxSize) {
			onRecycle(o)
			pool.add(o)
		} else false
	}
}
