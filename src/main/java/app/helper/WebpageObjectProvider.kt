/*
 * A function value that builds a new WXWebpageObject carrying the stored url on every call.
 */
package app.helper

import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

class WebpageObjectProvider constructor(
    private val url: String,
) : () -> WXWebpageObject {
    override fun invoke(): WXWebpageObject {
        // 初始化一个WXWebpageObject，填写url
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        return webpage
    }
}
