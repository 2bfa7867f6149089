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
            bundle.putString("_wwobject_appPkg", appPkg)
            bundle.putString("_wwobject_appName", appName)
            bundle.putString("_wwobject_appId", appId)
            bundle.putString("_wwobject_agentId", agentId)
        }

        override fun fromBundle(bundle: Bundle) {
            super.fromBundle(bundle)
            appPkg = bundle.getString("_wwobject_appPkg")
            appName = bundle.getString("_wwobject_appName")
            appId = bundle.getString("_wwobject_appId")
            agentId = bundle.getString("_wwobject_agentId")
        }
    }
}
