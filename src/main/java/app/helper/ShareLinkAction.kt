/*
 * Given a link, builds a WWMediaLink with the stored ShareEntity's thumbData as thumbnail URL plus
 * its title and desc, and hands it with the callback to WeWorkAuth.shareMedia.
 */
package app.helper

import com.tencent.wework.api.model.WWMediaLink

class ShareLinkAction(
    private val linkInfo: ShareEntity,
    private val callback: (Boolean) -> Unit
) : (String) -> Unit {

    override fun invoke(link: String) {
        val thumbUrl = linkInfo.thumbData
        val title = linkInfo.title
        val description = linkInfo.desc
        val linkFromProps = WWMediaLink().apply {
            this.thumbUrl = thumbUrl
            webpageUrl = link
            this.title = title
            this.description = description
        }
        WeWorkAuth.shareMedia(linkFromProps, callback)
    }
}
