/*
 * Starts the page's file choice on an IO coroutine, handing the request data, the bridge, the weak
 * fragment reference and the page callback to ChooseFileCoroutine.
 */
package app.web.bridge

import java.lang.ref.WeakReference
import androidx.lifecycle.lifecycleScope
import com.evmedex.finance.view.web.WebFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ChooseFileLauncher(
    private val manager: JsBridgeManager,
    private val data: Any?,
    private val fragmentRef: WeakReference<WebFragment>
) : Function1<Function2<Boolean, String, Unit>, Unit> {

    override fun invoke(callback: Function2<Boolean, String, Unit>) {
        // The bridge's fragment lifecycle scope cancels this work when that fragment is destroyed.
        val scope = manager.webFragment.lifecycleScope
        scope.launch(Dispatchers.IO) {
            ChooseFileCoroutine(data, manager, fragmentRef, callback).invoke()
        }
    }
}
