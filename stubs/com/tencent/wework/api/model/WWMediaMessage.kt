// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): the base of the media the app shares to a WeWork chat, naming the sending app.
package com.tencent.wework.api.model

import android.os.Bundle

open class WWMediaMessage : BaseMessage() {
    abstract class WWMediaObject : BaseMessage() {
        var appPkg: String? = null
        var appName: String? = null
        var appId: String? = null
        var agentId: String? = null

        override fun toBundle(bundle: Bundle) {
            super.toBundle(bundle)
            bundle.putString("appPkg", appPkg)
            bundle.putString("appName", appName)
            bundle.putString("appId", appId)
            bundle.putString("agentId", agentId)
        }
    }
}
