/*
 * Passes the page's {url, name} object and callback on to JsBridgeManager.downloadAndNotify, which
 * does the download.
 */
package app.web.bridge

import org.json.JSONObject

class DownloadLauncher(private val bridge: JsBridgeManager,private val data:JSONObject) :((Boolean, String) -> Unit) -> Unit{
  override fun invoke(cb: (Boolean, String) -> Unit) = run { bridge.downloadAndNotify(data,cb) }
}
