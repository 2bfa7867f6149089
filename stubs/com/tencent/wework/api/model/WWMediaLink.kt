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
        bundle.putString("_wwlinkobject_thumbUrl", thumbUrl)
        bundle.putString("_wwlinkobject_webpageUrl", webpageUrl)
        bundle.putString("_wwlinkobject_title", title)
        bundle.putString("_wwlinkobject_description", description)
    }

    override fun fromBundle(bundle: Bundle) {
        super.fromBundle(bundle)
        thumbUrl = bundle.getString("_wwlinkobject_thumbUrl")
        webpageUrl = bundle.getString("_wwlinkobject_webpageUrl")
        title = bundle.getString("_wwlinkobject_title")
        description = bundle.getString("_wwlinkobject_description")
    }
}
