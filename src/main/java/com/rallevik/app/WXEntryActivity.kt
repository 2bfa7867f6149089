/*
 * Activity that receives WeChat open SDK result intents and passes them to wxApi, which calls back
 * onReq or onResp. onResp runs the callback registered in WxShareHelper.pendingCallbacks and then
 * closes the activity.
 */
package com.rallevik.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.helper.WxShareHelper
import app.logging.CallStackLogger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        CallStackLogger.logMessage("onCreate")
        super.onCreate(savedInstanceState)

        // 处理 SDK 回调
        WxShareHelper.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        CallStackLogger.logMessage("onNewIntent")
        super.onNewIntent(intent)
        // Keeps getIntent() pointing at the newest intent.
        setIntent(intent)
        // 处理 SDK 回调
        WxShareHelper.wxApi.handleIntent(intent, this@WXEntryActivity)
    }

    override fun onReq(req: BaseReq) {
        CallStackLogger.logMessage("onReq", req)
    }

    override fun onResp(res: BaseResp) {
        CallStackLogger.logMessage("onResp", res)

        // Auth responses are matched by their state, and all other responses by their transaction.
        val key = if (res is SendAuth.Resp) res.state else res.transaction
        // remove makes each callback run at most once; a key with no registered callback does
        // nothing.
        WxShareHelper.pendingCallbacks.remove(key)?.invoke(res)

        finish()
    }
}
