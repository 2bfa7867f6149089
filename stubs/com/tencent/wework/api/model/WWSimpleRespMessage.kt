// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): the WeWork app's answer to a share, errCode 0 meaning sent.
package com.tencent.wework.api.model

import android.os.Bundle

open class WWSimpleRespMessage : BaseMessage() {
    @JvmField
    var errCode: Int = 0

    override fun fromBundle(bundle: Bundle) {
        super.fromBundle(bundle)
        errCode = bundle.getInt(KEY_ERR_CODE)
    }

    companion object {
        const val KEY_ERR_CODE = "errCode"
    }
}
