/*
 * On click, shows a network-check progress message in the web fragment. It then runs the network
 * check on an IO coroutine in the app-wide scope, so the check is not bound to the fragment's
 * lifecycle.
 */
package app.web.bridge

import android.view.View
import android.widget.TextView
import com.evmedex.finance.view.App
import com.evmedex.finance.view.web.WebFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RetryNetworkClickListener(
    private val view: android.view.View,
    private val fragment: WebFragment,
) : View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        // This cast throws ClassCastException unless the stored view is a TextView.
        view as TextView
        fragment.showProgress(0, 0, 0, "检测网络中...")
        App.appScope.launch(Dispatchers.IO) {
            CheckNetCoroutine(fragment).run()
        }
    }
}
