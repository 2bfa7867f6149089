package app.permission

import androidx.activity.ComponentActivity
import app.async.ResultCallback2

class PermissionRequestAction(
    private val activity: ComponentActivity,
    private val permissions: Array<String>
) : (ResultCallback2<List<Pair<String, Boolean>>>) -> Unit {
    override fun invoke(callback: ResultCallback2<List<Pair<String, Boolean>>>) {
        // The spread passes each stored permission as its own vararg argument.
        PermissionManager.requestPermissions(activity, permissions, onFinish = callback)
    }
}
