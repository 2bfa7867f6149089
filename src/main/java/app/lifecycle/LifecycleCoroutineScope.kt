/*
 * Abstract coroutine scope base that only code in the same module can subclass.
 */
package app.lifecycle

import kotlinx.coroutines.CoroutineScope

abstract class LifecycleCoroutineScope internal constructor(): CoroutineScope
