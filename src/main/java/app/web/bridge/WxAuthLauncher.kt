/*
 * Starts an authorization request through WxShareHelper.wxApi and reports the outcome through
 * SendAuthResultHandler.
 */
package app.web.bridge

import com.tencent.mm.opensdk.modelmsg.SendAuth
import app.helper.WxAuthCallback
import app.helper.WxShareHelper

object WxAuthLauncher : ((Boolean, String?) -> Unit) -> Unit {
    override fun invoke(callback: (Boolean, String?) -> Unit) {
        val handler = SendAuthResultHandler(callback)
        try {
            if (WxShareHelper.wxApi.isWXAppInstalled) {
                // The current time in milliseconds is used both as req.state and as the key in
                // pendingCallbacks.
                val state = System.currentTimeMillis().toString()
                WxShareHelper.pendingCallbacks[state] = WxAuthCallback(handler)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo" // 获取用户信息
                req.state = state
                WxShareHelper.wxApi.sendReq(req)
            } else {
                // If the app is not installed, the callback receives false with null data.
                handler.invoke(null) // 未安装
            }
        } catch (e: Exception) {
            // Any exception while sending also ends in a false callback with null data.
            handler.invoke(null)
        }
    }
}
