package app.permission

import androidx.activity.ComponentActivity
import app.async.ResultHandler

class PermissionRequestAction(
    private val activity: ComponentActivity,
    private val permissions: Array<String>
) : (ResultHandler<List<Pair<String, Boolean>>>) -> Unit {
    override fun invoke(callback: ResultHandler<List<Pair<String, Boolean>>>) {
        // Hands the stored permissions to PermissionManager, which reports the results to callback.
        PermissionManager.requestPermissions(activity, permissions, onFinish = callback)
    }
}
