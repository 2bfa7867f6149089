/*
 * Creates a new WXTextObject holding the stored text each time it is invoked.
 */
package app.helper

import com.tencent.mm.opensdk.modelmsg.WXTextObject

class TextObjectFactory(
    private val text: String
) : () -> WXTextObject {

    override fun invoke(): WXTextObject {
        return WXTextObject().apply { this.text = this@TextObjectFactory.text }
    }
}
