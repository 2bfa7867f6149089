package app.camera

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.location.InitLocationCoroutine
import com.evmedex.finance.location.LocationMgr
import device.session.UserSession
import kotlinx.coroutines.launch

/**
 * Activity listener for LifecycleManager.addActivityListener: [started] holds the activities
 * between ON_START and ON_STOP, so the app is in the foreground while it is not empty
 * ([LocationMgr.foreground]). When the app comes to the foreground with a token and collection is
 * not running, InitLocationCoroutine is started in that activity's scope.
 */
class ForegroundLocationObserver(private val started: MutableSet<String>) : (Activity, Lifecycle.Event) -> Unit {

    override fun invoke(activity: Activity, event: Lifecycle.Event) {
        val key = activity.javaClass.name + "@" + System.identityHashCode(activity)
        when (event) {
            Lifecycle.Event.ON_START -> {
                val wasBackground = started.isEmpty()
                started.add(key)
                LocationMgr.foreground = true
                if (wasBackground && !LocationMgr.started && activity is FragmentActivity &&
                    UserSession.accessToken.isNotBlank()
                ) {
                    LocationMgr.started = true
                    activity.lifecycleScope.launch { InitLocationCoroutine(activity).run() }
                }
            }
            Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY -> {
                started.remove(key)
                LocationMgr.foreground = started.isNotEmpty()
            }
            else -> Unit
        }
    }
}
