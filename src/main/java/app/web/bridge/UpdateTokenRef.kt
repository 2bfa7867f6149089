/*
 * For a non-null value, starts UpdateTokenCoroutine on the app-wide scope with the IO dispatcher,
 * passing value cast to String.
 */
package app.web.bridge

import com.evmedex.finance.view.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class UpdateTokenRef(private val receiver: JsBridgeManager): Function2<Any?, String?, String?> {
    override fun invoke(value: Any?, callbackId: String?): String? {
        if (value != null) {
            App.appScope.launch(
                Dispatchers.IO, block = UpdateTokenCoroutine(value as String, receiver)
            )
        }
        // Returns null at once, before the coroutine has run; a null value starts nothing.
        return null
    }
}
