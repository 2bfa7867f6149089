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
            bundle.putString("_wwapi_auth_sch", sch)
            bundle.putString("_wwapi_auth_appid", appId)
            bundle.putString("_wwapi_auth_agentid", agentId)
        }

        override fun fromBundle(bundle: Bundle) {
            super.fromBundle(bundle)
            sch = bundle.getString("_wwapi_auth_sch")
            appId = bundle.getString("_wwapi_auth_appid")
            agentId = bundle.getString("_wwapi_auth_agentid")
        }
    }

    class Resp : WWSimpleRespMessage() {
        @JvmField
        var code: String = ""

        override fun toBundle(bundle: Bundle) {
            super.toBundle(bundle)
            bundle.putString(KEY_CODE, code)
        }

        override fun fromBundle(bundle: Bundle) {
            super.fromBundle(bundle)
            code = bundle.getString(KEY_CODE) ?: ""
        }

        companion object {
            const val KEY_CODE = "_wwapi_auth_code"
        }
    }
}
