// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): the app's handle on the WeWork app: register the app's schema, send a message.
package com.tencent.wework.api

import com.tencent.wework.api.model.BaseMessage

interface IWWAPI {
    fun registerApp(schema: String): Boolean

    fun sendMessage(message: BaseMessage, handler: IWWAPIEventHandler): Boolean
}
