/*
 * Restarts the app by starting its own launch activity in a new task and then ending the current
 * process.
 */
package app.web.bridge

import android.content.Intent
import app.context.AppContextHolder
import com.evmedex.finance.view.web.WebFragment
import kotlin.system.exitProcess

class RestartAppAction(private val fragment: WebFragment): () -> Unit {
    override fun invoke() {
        val context = AppContextHolder.getApplication()
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent?.let { context.startActivity(it) }
        // The process exits with status 0 even when no launch intent was found.
        exitProcess(0)
    }
}
