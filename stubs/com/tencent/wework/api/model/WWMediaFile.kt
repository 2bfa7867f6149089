// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): a local file shared to a WeWork chat by path.
package com.tencent.wework.api.model

import android.os.Bundle

open class WWMediaFile : WWMediaMessage.WWMediaObject() {
    var fileName: String? = null
    var filePath: String? = null

    override fun toBundle(bundle: Bundle) {
        super.toBundle(bundle)
        bundle.putString("fileName", fileName)
        bundle.putString("filePath", filePath)
    }
}
