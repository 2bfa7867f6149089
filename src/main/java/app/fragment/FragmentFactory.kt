package app.fragment

import androidx.fragment.app.Fragment
import app.launch.LaunchExecutor
import app.launch.LaunchRequest
import app.launch.LaunchState
import app.load.Option
import app.logging.CallStackLogger

class FragmentFactory(private val request: LaunchRequest) : () -> Fragment? {
    /**
     * Yields null when the request should be skipped, creation throws, or newInstance returns
     * null.
     */
    override fun invoke() = (if (LaunchState.shouldSkip(request)) {
        Option.None
    } else try {
        LaunchExecutor.newInstance(request.target, request.args).let { if (it == null) Option.None else Option.Some(it) }
    } catch (e: Exception) {
        CallStackLogger.log(e)
        // Restores the interrupt flag, which is cleared when InterruptedException is caught.
        if (e is InterruptedException) {
            Thread.currentThread().interrupt()
        }
        Option.None
    }).apply {
        // Only a created fragment receives request.args as its arguments.
        if (isDefined) {
            (get() as Fragment).arguments = request.args
        }
    }.get() as Fragment?
}
