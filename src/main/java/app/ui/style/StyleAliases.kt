package app.ui.style

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.activity.ComponentActivity
import app.async.Cancellable
import app.async.ResultCallback2
import app.base.ui.clickFlow
import app.context.DeviceInfo
import app.gradient.DrawableBuilder
import app.gradient.Layer
import app.gradient.LayerListBuilder
import app.mvi.event.Event
import app.mvi.event.EventDispatcher
import app.permission.PermissionManager
import app.ui.label.CompoundDrawableTextView
import com.kit.android.ext.buildDrawable
import com.kit.android.ext.buildLayerDrawable
import kotlinx.coroutines.flow.Flow

// Names the upgrade dialog's style code uses for things the kit and its classes hold under other names.

/** The shape builder of the kit ([buildDrawable]). */
fun shapeDrawable(block: DrawableBuilder.() -> Unit): GradientDrawable = buildDrawable(block)

/** The shape builder of the kit ([buildDrawable]). */
fun drawable(block: DrawableBuilder.() -> Unit): GradientDrawable = buildDrawable(block)

/** The layer list builder of the kit ([buildLayerDrawable]). */
fun progressLayerDrawable(block: LayerListBuilder.() -> Unit): LayerDrawable = buildLayerDrawable(block)

/** The layer's id: the kit's layer list uses [Layer.gravity] as the layer id. */
var Layer.id: Int
    get() = gravity
    set(value) {
        gravity = value
    }

/** Sets the layer's drawable from [source], which yields a Drawable. */
fun Layer.drawable(source: () -> Any) {
    setDrawable { source() as Drawable }
}

/** Text color of the label (its paint's color). */
var CompoundDrawableTextView.textColor: Int
    get() = textPaint.color
    set(value) = setTextColor(value)

/** Text size of the label in sp. */
var CompoundDrawableTextView.textSizeSp: Float
    get() = textPaint.textSize / resources.displayMetrics.scaledDensity
    set(value) = setTextSizeSp(value)

/** Text size of the label in sp (the same as [textSizeSp]). */
var CompoundDrawableTextView.textSize: Float
    get() = textSizeSp
    set(value) {
        textSizeSp = value
    }

/** Clicks on the view as a flow of [mapper]'s values ([clickFlow]). */
fun <T> View.clicks(mapper: () -> T): Flow<T> = clickFlow(mapper)

/** Forwards the events of [flow] to the dispatcher's processor. */
fun <EVENT : Event> EventDispatcher<EVENT>.send(flow: Flow<EVENT>) = dispatchEventToProcessor(flow)

/** Forwards the events of [flow] to the dispatcher's processor (the same as [send]). */
fun <EVENT : Event> EventDispatcher<EVENT>.addSource(flow: Flow<EVENT>) = dispatchEventToProcessor(flow)

fun DeviceInfo.getScreenWidth(): Int = screenWidth()

fun DeviceInfo.getScreenHeight(): Int = screenHeight()

/** Asks for [permissions] and hands the per-permission results to [callback]. */
fun PermissionManager.requestPermissions(
    activity: ComponentActivity,
    vararg permissions: String,
    callback: ResultCallback2<List<Pair<String, Boolean>>>
): Cancellable = requestPermissions(activity, arrayOf(*permissions), callback)

val AppExitEffect.message: String get() = msg
