/*
 * Wraps a WeChat response callback so that it receives the response only when it is a
 * SendAuth.Resp, and null otherwise.
 */
package app.helper

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * Callback wrapper for WeChat authentication responses.
 */
class WxAuthCallback(private val callback: (SendAuth.Resp?) -> Unit) : (BaseResp) -> Unit {
    override fun invoke(resp: BaseResp) {
        callback.invoke(resp as? SendAuth.Resp)
    }
}
