// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): a mini program card shared to a WeWork chat.
package com.tencent.wework.api.model

import android.os.Bundle

class WWMediaMiniProgram : WWMediaMessage.WWMediaObject() {
    var username: String? = null
    var description: String? = null
    var path: String? = null
    var hdImageData: ByteArray? = null
    var title: String? = null
    var schema: String? = null

    override fun toBundle(bundle: Bundle) {
        super.toBundle(bundle)
        bundle.putString("_wwminiprogram_username", username)
        bundle.putString("_wwminiprogram_description", description)
        bundle.putString("_wwminiprogram_path", path)
        bundle.putByteArray("_wwminiprogram_hdImageData", hdImageData)
        bundle.putString("_wwminiprogram_title", title)
        bundle.putString("_wwminiprogram_schema", schema)
    }

    override fun fromBundle(bundle: Bundle) {
        super.fromBundle(bundle)
        username = bundle.getString("_wwminiprogram_username")
        description = bundle.getString("_wwminiprogram_description")
        path = bundle.getString("_wwminiprogram_path")
        hdImageData = bundle.getByteArray("_wwminiprogram_hdImageData")
        title = bundle.getString("_wwminiprogram_title")
        schema = bundle.getString("_wwminiprogram_schema")
    }
}
