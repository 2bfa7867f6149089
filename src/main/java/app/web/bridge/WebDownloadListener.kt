package app.web.bridge

import android.webkit.DownloadListener
import android.webkit.URLUtil
import com.evmedex.finance.view.web.WebFragment

/** Downloads what the page's download links point at, as the `download` plugin does. */
class WebDownloadListener(private val fragment: WebFragment) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        JsBridgeManager.downloadUrl(fragment, url, URLUtil.guessFileName(url, contentDisposition, mimetype), null)
    }
}
