package app.base.ui

import android.view.View
import app.mvi.event.clickEventsCoroutine
import com.kit.android.ext.dp as kitDp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The clicks on this view, each mapped by [mapper] when it happens; collecting sets the click listener. */
fun <T> View.clickFlow(mapper: () -> T): Flow<T> = callbackFlow {
    clickEventsCoroutine(this@clickFlow, mapper)
}

/** dp to whole pixels (the kit's conversion). */
fun Int.dp(): Int = kitDp()
