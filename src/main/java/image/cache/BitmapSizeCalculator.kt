/*
 * Sizes a drawable for the memory cache: a BitmapDrawable's bitmap allocation bytes, otherwise 1,
 * including null and ImageDrawable.
 */
package image.cache

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object BitmapSizeCalculator: (Drawable?) -> Int{
    override fun invoke(drawable: Drawable?): Int {
        return if((drawable is ImageDrawable)||drawable !is BitmapDrawable)
            1
        else
            drawable.bitmap.allocationByteCount
    }

}
