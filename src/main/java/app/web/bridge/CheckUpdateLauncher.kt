/*
 * Starts a self-update check for the web page and lets only one check run at a time, using the
 * shared flags in ResultHelper. If a check is busy, the page gets an in-progress result at once.
 * Otherwise a loading dialog is shown and the check runs on an IO coroutine in the app-wide scope,
 * which reports back through a JSON-to-string callback.
 */
package app.web.bridge

import androidx.fragment.app.FragmentActivity
import app.permission.LifecycleManager
import app.helper.ResultHelper
import app.helper.UpdateSelfBlockCoroutine
import app.helper.CheckUpdateCoroutine
import com.evmedex.finance.view.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CheckUpdateLauncher : ((Boolean, String) -> Unit) -> Unit {
    override fun invoke(jsCallback: (Boolean, String) -> Unit) {
        // A stale pending flag is cleared when no check is running
        if (!ResultHelper.loading.get()) {
            ResultHelper.pending.set(false)
        }
        val callback = JsonResultCallback(jsCallback)
        // compareAndSet tests and claims the loading flag in one step, so two close calls cannot
        // both start a check. The losing call, or any call made while pending is set, gets the
        // busy result.
        if (ResultHelper.pending.get() || !ResultHelper.loading.compareAndSet(false, true)) {
            callback(false, ResultHelper.buildResult(msg = "检查中"))
            return
        }
        // The dialog appears only if a resumed activity exists and is a FragmentActivity.
        // Otherwise the check still runs without a dialog.
        val activity = LifecycleManager.getResumedActivity().takeIf { it.isDefined }?.get
        (activity as? FragmentActivity)?.let {
            ResultHelper.loadingHelper.showLoadingDialog(it.supportFragmentManager)
        }
        val onUpDate = UpdateSelfBlockCoroutine(callback)
        App.appScope.launch(Dispatchers.IO) {
            CheckUpdateCoroutine(onUpDate::invoke, forceUpdate = false).run()
        }
    }
}
