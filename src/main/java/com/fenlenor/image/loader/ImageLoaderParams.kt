/*
 * Holds the settings of one image load request and observes a lifecycle, acting only on
 * ON_DESTROY. Every property uses a notNull delegate, so each one must be assigned before it is
 * read, or the read throws IllegalStateException.
 */
package com.fenlenor.image.loader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import image.cache.CacheStrategy
import image.cache.SourceType
import kotlin.properties.Delegates

class ImageLoaderParams : LifecycleEventObserver {
    var priority: Int by Delegates.notNull()

    var sourceType: SourceType by Delegates.notNull()

    var res: String by Delegates.notNull()

    /** 占位图(Drawable 的 Getter) */
    var placeholderDrawableGetter: () -> Drawable? by Delegates.notNull()

    /**
     * Stored as a getter, like the placeholder, so the drawable is obtained only when the function
     * is invoked.
     */
    var errorDrawableGetter: () -> Drawable? by Delegates.notNull()

    var bitmapConfig: Bitmap.Config by Delegates.notNull()

    var width: Int by Delegates.notNull()

    var height: Int by Delegates.notNull()

    /** 内存缓存策略 */
    var memoryCacheStrategy: CacheStrategy by Delegates.notNull()

    /** 磁盘缓存策略 */
    var diskCacheStrategy: CacheStrategy by Delegates.notNull()

    var target: Target by Delegates.notNull()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

        if (event == Lifecycle.Event.ON_DESTROY) {

            throw NullPointerException()
        }
    }
}
