/*
 * Shared process-wide map linking each view to a LifecycleOwner.
 */
package app.ui.viewcache

import android.view.View
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap

object ViewStateCache {
    val viewObservers = WeakHashMap<View, LifecycleOwner>() // 弱引用key，view回收后自动移除
}
