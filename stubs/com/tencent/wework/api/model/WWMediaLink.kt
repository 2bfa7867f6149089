// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): a web page card shared to a WeWork chat.
package com.tencent.wework.api.model

import android.os.Bundle

class WWMediaLink : WWMediaMessage.WWMediaObject() {
    var thumbUrl: String? = null
    var webpageUrl: String? = null
    var title: String? = null
    var description: String? = null

    override fun toBundle(bundle: Bundle) {
        super.toBundle(bundle)
        bundle.putString("thumbUrl", thumbUrl)
        bundle.putString("webpageUrl", webpageUrl)
        bundle.putString("title", title)
        bundle.putString("description", description)
    }
}
