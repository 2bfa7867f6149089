package app.ui.style

import app.mvi.MemoizedFunction1
import app.mvi.MemoizedFunction3
import com.kit.android.ext.dp
import kotlin.math.ceil

/**
 * View binder that runs again only when its argument changed since the last call.
 */
fun <A> ui(bind: (A) -> Unit): (A) -> Unit = MemoizedFunction1(bind)

/**
 * Three-argument binder that runs again only when one of its arguments changed.
 */
fun <A, B, C> lambdaMemoized(bind: (A, B, C) -> Unit): (A, B, C) -> Unit = MemoizedFunction3(bind)

/** Rounds up to the next whole number, e.g. 33.33 gives 34. */
val Double.ceil: Int get() = ceil(this).toInt()

/** Rounds up to the next whole number, e.g. 33.33f gives 34. */
val Float.ceil: Int get() = ceil(this).toInt()

/** Int dp to whole pixels (the kit's [dp]). */
fun dp2px(value: Int): Int = value.dp()

/** Float dp to pixels (the kit's [dp]). */
fun dp2px(value: Float): Float = value.dp()

/** Int dp to whole pixels (the kit's [dp]). */
fun Int.dpInt(): Int = dp()
