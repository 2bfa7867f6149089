/*
 * Reads the file named by the JSON "path" field and hands its bytes to the callback as unwrapped
 * Base64 on the main thread. Any failure reports (false, ""). This includes a payload that is not
 * a JSONObject, a missing key, a path outside both cache dirs, or a read error.
 */
package app.web.bridge

import android.util.Base64
import app.context.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

class FileContentCoroutine(private val jsonData:Any?,private val callback:(Boolean, String) -> Unit) {
  suspend fun run() {
    try {
      val jso = jsonData as JSONObject
      val filePath = jso.getString("path")
      // Canonicalizing resolves ".." and symlinks, so the cache-dir check below compares real
      // locations.
      val file = File(filePath).canonicalFile
      // Only the app's cache folders (where its downloads, shares and picked files are kept) may be read.
      val app = AppContextHolder.application
      require(listOfNotNull(app.externalCacheDir, app.cacheDir).any { file.startsWith(it.canonicalFile) })
      val bytes = file.readBytes()
      val base64String = Base64.encodeToString(bytes, Base64.NO_WRAP)
      withContext(Dispatchers.Main){ callback(true, base64String) }
    } catch (e: Exception) {
      withContext(Dispatchers.Main){ callback(false, "") }
    }
  }
}
