// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): a local file shared to a WeWork chat by path.
package com.tencent.wework.api.model

import android.os.Bundle

open class WWMediaFile : WWMediaMessage.WWMediaObject() {
    var fileName: String? = null
    var filePath: String? = null

    override fun toBundle(bundle: Bundle) {
        super.toBundle(bundle)
        bundle.putString("_wwfileobject_fileName", fileName)
        bundle.putString("_wwfileobject_filePath", filePath)
    }

    override fun fromBundle(bundle: Bundle) {
        super.fromBundle(bundle)
        fileName = bundle.getString("_wwfileobject_fileName")
        filePath = bundle.getString("_wwfileobject_filePath")
    }
}
