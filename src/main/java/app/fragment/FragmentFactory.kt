/*
 * Creates the fragment for a launch request unless LaunchState intercepts it, and sets the request
 * extras as its arguments. It returns null on interception, on a null instance, or on any
 * Exception, which is logged.
 */
package app.fragment

import androidx.fragment.app.Fragment
import app.router.LaunchExecutor
import app.router.LaunchRequest
import app.router.LaunchState
import app.load.Option
import app.logging.CallStackLogger

class FragmentFactory(private val request: LaunchRequest) : () -> Fragment? {
    override fun invoke() = (if (LaunchState.intercept(request)) {
        Option.None
    } else try {
        LaunchExecutor.createInstance(request.targetClass, request.extras).let<Any?, Option<Any>> { if (it == null) Option.None else Option.Some(it) }
    } catch (e: Exception) {
        CallStackLogger.log(e)
        // Restores the interrupt flag that catching InterruptedException cleared.
        if (e is InterruptedException) {
            Thread.currentThread().interrupt()
        }
        Option.None
    }).apply {
        if (isDefined) {
            (get as Fragment).arguments = request.extras
        }
    }.let { if (it.isDefined) it.get as Fragment else null }
}
