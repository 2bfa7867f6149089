// Stand-in for PictureSelector (not served by any registry): one picked media item.
package com.luck.picture.lib.entity

class LocalMedia {
    /** A readable file holding the item. */
    var realPath: String? = null
    var mimeType: String? = null
    var fileName: String? = null
    var size: Long = 0
}
