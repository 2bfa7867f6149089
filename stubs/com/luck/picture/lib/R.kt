// Stand-in for PictureSelector (not served by any registry): the library's animation ids, mapped onto Android's own.
package com.luck.picture.lib

object R {
    object anim {
        @JvmField
        val ps_anim_fade_in = android.R.anim.fade_in
    }
}
