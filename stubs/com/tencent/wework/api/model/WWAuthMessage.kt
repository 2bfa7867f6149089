// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): the login request sent to the WeWork app and its answer carrying the auth code.
package com.tencent.wework.api.model

import android.os.Bundle

class WWAuthMessage {
    class Req : BaseMessage() {
        /** The schema the app registered; the WeWork app answers to it. */
        var sch: String? = null
        var appId: String? = null
        var agentId: String? = null

        override fun toBundle(bundle: Bundle) {
            super.toBundle(bundle)
            bundle.putString("sch", sch)
            bundle.putString("appId", appId)
            bundle.putString("agentId", agentId)
        }
    }

    class Resp : WWSimpleRespMessage() {
        @JvmField
        var code: String = ""

        override fun fromBundle(bundle: Bundle) {
            super.fromBundle(bundle)
            code = bundle.getString(KEY_CODE) ?: ""
        }

        companion object {
            const val KEY_CODE = "code"
        }
    }
}
