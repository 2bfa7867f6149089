// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): the base of every message the app exchanges with the WeWork app, carried in an Intent's extras.
package com.tencent.wework.api.model

import android.os.Bundle

abstract class BaseMessage {
    /** Pairs a request with the reply the WeWork app sends back for it. */
    var transaction: String? = null

    open fun toBundle(bundle: Bundle) {
        bundle.putString(KEY_TRANSACTION, transaction)
    }

    open fun fromBundle(bundle: Bundle) {
        transaction = bundle.getString(KEY_TRANSACTION)
    }

    companion object {
        const val KEY_TRANSACTION = "transaction"
    }
}
