/*
 * Each call builds a new WeChat mini program share object from four stored values; as a () ->
 * WXMiniProgramObject it fits the mediaMaker parameter of WxShareHelper.share.
 */
package app.helper

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

class MiniProgramObjectFactory(
    private val webpageUrl: String,
    private val miniProgramType: Int,
    private val userName: String,
    private val path: String,
): () -> WXMiniProgramObject {
    override fun invoke(): WXMiniProgramObject {
        return WXMiniProgramObject().apply {
            this.webpageUrl = this@MiniProgramObjectFactory.webpageUrl
            this.miniprogramType = this@MiniProgramObjectFactory.miniProgramType
            this.userName = this@MiniProgramObjectFactory.userName
            this.path = this@MiniProgramObjectFactory.path
        }
    }
}
