/*
 * Turns a SendAuth response into a (success, data) callback.
 */
package app.web.bridge

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

class SendAuthResultHandler(
    private val callback: (Boolean, String?) -> Unit
) : (SendAuth.Resp?) -> Unit {
    override fun invoke(resp: SendAuth.Resp?) {
        // A null response and any non-OK errCode are treated alike. Both report false with errStr,
        // which is null when resp is null.
        if (resp == null || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // 用户拒绝或出错
            callback(false, resp?.errStr)
        } else {
            // 获取到授权 code
            val code = resp.code
            // Success passes the authorization code as the data.
            callback(true, code)
        }
    }
}
