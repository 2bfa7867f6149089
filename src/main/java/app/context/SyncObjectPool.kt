/*
 * Locks on itself for both release and acquire; duplicates are found with contains, and acquire
 * takes the first stored object or else calls factory.
 */
package app.context

class SyncObjectPool<T : Any>(
	maxSize: Int,
	factory: () -> T,
	onRecycle: (T) -> Unit
) : ObjectPool<T>(maxSize, factory, onRecycle, List<T>::contains) {
	override fun release(o: T) = synchronized(this) { super.release(o) }
	fun acquire(): T = synchronized(this) { if (pool.isNotEmpty()) pool.removeAt(0) else factory() }
}
