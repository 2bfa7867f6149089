package app.web.bridge

import com.evmedex.finance.helper.UMengHelper

object UmengTokenInvoker : (((Boolean, String) -> Unit) -> Unit) {
    override fun invoke(p1: (Boolean, String) -> Unit) {
        p1.invoke(true, UMengHelper.getToken())
    }
}
