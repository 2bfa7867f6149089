/*
 * Function object that runs FileContentCoroutine for the payload on the IO dispatcher of
 * App.appScope, returning at once.
 */
package app.web.bridge

import com.evmedex.finance.view.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FileContentLauncher(private val jsonData:Any?): ((Boolean, String) -> Unit) -> Unit {
  override fun invoke(cb: (Boolean, String) -> Unit) {
    App.appScope.launch(Dispatchers.IO) {
      FileContentCoroutine(jsonData, cb).run()
    }
  }
}
