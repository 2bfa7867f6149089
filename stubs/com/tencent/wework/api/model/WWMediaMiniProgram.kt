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
        bundle.putString("username", username)
        bundle.putString("description", description)
        bundle.putString("path", path)
        bundle.putByteArray("hdImageData", hdImageData)
        bundle.putString("title", title)
        bundle.putString("schema", schema)
    }
}
