// Stand-in for PictureSelector (not served by any registry): the options of one picker session.
package com.luck.picture.lib.config

import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorStyle

class SelectorConfig {
    /** 1 images, 2 videos, 3 audio. */
    var chooseMode = 1
    var maxVideoSelectNum = 1
    var isPreviewFullScreenMode = true
    var isPreviewZoomEffect = true
    var imageEngine: ImageEngine? = null
    /** 1 single, 2 multiple. */
    var selectionMode = 2
    var maxSelectNum = 9
    var isPreviewImage = false
    var isPreviewVideo = false
    var isDisplayCamera = false
    var selectorStyle = PictureSelectorStyle()
    var isResultListenerBack = false
    var onResultCallListener: OnResultCallbackListener<LocalMedia>? = null
}
