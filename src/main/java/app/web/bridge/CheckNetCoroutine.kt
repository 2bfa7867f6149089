/*
 * Waits one second, probes the service with getNetAppInfo(1), and only on success reapplies the
 * page through UrlUpdateAction on the main dispatcher.
 */
package app.web.bridge

import app.net.service.ServiceProvider
import com.evmedex.finance.view.web.WebFragment
import com.evmedex.finance.view.web.WebFragment.Companion.withWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class CheckNetCoroutine(private val fragment: WebFragment) {

    suspend fun run() {
        val result = runCatching {
            delay(1000)
            ServiceProvider.instance.service.getNetAppInfo(1)
        }
        // 请求成功后在主线程刷新 WebView
        if (result.isSuccess) {
            withContext(Dispatchers.Main) {
                fragment.withWebView(UrlUpdateAction(fragment))
            }
        }
        // Reached after both success and failure, so a failed probe still closes the progress
        // indicator.
        fragment.dismissProgress()
    }
}
