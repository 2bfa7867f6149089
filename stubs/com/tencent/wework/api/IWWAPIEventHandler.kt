// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): receives the WeWork app's reply to a message the app sent.
package com.tencent.wework.api

import com.tencent.wework.api.model.BaseMessage

interface IWWAPIEventHandler {
    fun handleResp(message: BaseMessage)
}
