/*
 * Implements the picture selector's ImageEngine with Glide. Each call goes through the request
 * manager for the given Context, so pause and resume affect the loads started from that Context.
 * Plain loads use Drawable requests. Sized loads and album covers use Bitmap requests with fixed
 * override sizes. Grid thumbnails are also center-cropped.
 */
package app.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.luck.picture.lib.engine.ImageEngine

class GlideImageLoader : ImageEngine {
    override fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    override fun loadImage(context: Context, url: String, view: ImageView) {
        val requestManager = Glide.with(context)
        // Builds a Drawable-typed request with asDrawable().
        requestManager.asDrawable()
            .load(url)
            .into(view)
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    /**
     * sizeMultiplier(0.5f) scales the 180 by 180 override, so covers load at 90 by 90 before the
     * 8-pixel corners are rounded.
     */
    override fun loadAlbumCover(context: Context, url: String, view: ImageView) {
        // The load size is fixed at 180 by 180. Center crop and rounded corners are applied together.
        Glide
            .with(context)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .sizeMultiplier(0.5f)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(8)))
            .into(view)
    }

    /**
     * Width and height go to override, so the bitmap is loaded at those pixel sizes rather than
     * the view's measured size.
     */
    override fun loadImage(context: Context, view: ImageView, url: String, width: Int, height: Int) {
        Glide
            .with(context)
            .asBitmap()
            .override(width, height)
            .load(url)
            .into(view)
    }

    /**
     * Same Drawable request as loadImage(context, url, view), fixed at 200 by 200.
     */
    override fun loadGridImage(context: Context, url: String, view: ImageView) {
        val requestManager = Glide.with(context)
        requestManager.asDrawable()
            .load(url)
            .override(200, 200)
            .centerCrop()
            .into(view)
    }
}
