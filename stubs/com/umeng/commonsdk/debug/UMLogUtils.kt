// Stand-in for the Umeng common SDK (not served by any registry): log helper; makeUrl gives the text to log for a url.
package com.umeng.commonsdk.debug

object UMLogUtils {
    @JvmStatic
    fun makeUrl(url: String?): String = url ?: ""
}
