package image.cache

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/**
 * A bitmap drawable made by the image loader itself; the memory cache weighs it as 1 instead of
 * its bitmap's bytes.
 */
class ImageDrawable(resources: Resources?, bitmap: Bitmap?) : BitmapDrawable(resources, bitmap)
