/*
 * Reports success at once with UMengHelper's token, on the caller's thread.
 */
package app.web.bridge

import com.evmedex.finance.helper.UMengHelper

object UmengTokenInvoker : (((Boolean, String) -> Unit) -> Unit) {
    override fun invoke(callback: (Boolean, String) -> Unit) {
        callback.invoke(true, UMengHelper.getToken())
    }
}
