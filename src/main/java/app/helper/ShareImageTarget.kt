/*
 * Bridges a Glide bitmap load to a suspended coroutine, resuming with the bitmap on success or
 * null on failure.
 */
package app.helper

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * A continuation must be resumed at most once, so each instance should serve a single load.
 */
class ShareImageTarget(private val continuation: Continuation<Bitmap?>) :
    CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {
        // Nothing to release.
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        continuation.resume(null)
    }

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        continuation.resume(resource)
    }

}
