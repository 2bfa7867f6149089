// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): a text shared to a WeWork chat.
package com.tencent.wework.api.model

import android.os.Bundle

class WWMediaText(var text: String? = null) : WWMediaMessage.WWMediaObject() {
    override fun toBundle(bundle: Bundle) {
        super.toBundle(bundle)
        bundle.putString("text", text)
    }
}
