/*
 * Each call builds a new WXImageObject from an empty byte array, then sets the stored image path.
 */
package app.helper

import com.tencent.mm.opensdk.modelmsg.WXImageObject

class ImageObjectFactory(
    private val imagePath: String
) : () -> WXImageObject {

    override fun invoke(): WXImageObject {
        return WXImageObject(ByteArray(0)).apply { this.imagePath = this@ImageObjectFactory.imagePath }
    }
}
