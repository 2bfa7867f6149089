/*
 * Creates a new WXVideoObject on every call, with videoUrl set to the stored URL.
 */
package app.helper

import com.tencent.mm.opensdk.modelmsg.WXVideoObject

class VideoObjectFactory(
    private val videoUrl: String
) : () -> WXVideoObject {

    override fun invoke(): WXVideoObject {
        return WXVideoObject().apply { this.videoUrl = this@VideoObjectFactory.videoUrl }
    }
}
