/*
 * Stores a new access token in UserSession, refreshes UMengHelper, and on the first call while
 * location is not started, launches InitLocationCoroutine. That coroutine runs in the
 * lifecycleScope of the bridge fragment's activity. invoke ignores the scope it is given and runs
 * synchronously.
 */
package app.web.bridge

import androidx.lifecycle.lifecycleScope
import com.evmedex.finance.helper.UMengHelper
import com.evmedex.finance.location.LocationMgr
import app.logging.CallStackLogger
import device.session.UserSession
import app.location.InitLocationCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

class UpdateTokenCoroutine(private val token: String, private val bridge: JsBridgeManager) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) = run()

  fun run() { val oldToken = UserSession.accessToken
    // 写入失败时恢复旧 token
    try { UserSession.accessToken = token } catch (e: Exception) { CallStackLogger.log(e); UserSession.accessToken = oldToken }
    UMengHelper.refresh()
    // requireActivity throws IllegalStateException if the fragment is not attached, in either
    // branch.
    if(LocationMgr.started) bridge.webFragment.requireActivity()
    else bridge.webFragment.requireActivity().run {
      if(!LocationMgr.started) {
        // The flag is set before launching, so later calls skip starting location again.
        LocationMgr.started = true
        lifecycleScope.launch { InitLocationCoroutine(this@run).run() }
      }
    }
  }
}
