// Stand-in for PictureSelector (not served by any registry): the picker's look (main style and window animations).
package com.luck.picture.lib.style

class PictureSelectorStyle {
    var selectMainStyle = SelectMainStyle()
    var windowAnimationStyle = PictureWindowAnimationStyle()
}

class SelectMainStyle {
    /** Drawable resource of the selection mark. */
    var selectBackground = 0
    var selectTextColor = 0
}

class PictureWindowAnimationStyle {
    var activityEnterAnimation = android.R.anim.fade_in
}
