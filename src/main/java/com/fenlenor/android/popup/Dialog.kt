/*
 * Base dialog fragment that dismisses the other tracked dialogs before it shows itself, builds its
 * content once and then reuses it. Each time it starts, it applies size, position, dim and
 * animation settings to its window. show updates the shared shownDialogs list and commits the
 * fragment. onCreateView configures the dialog and returns the cached or a newly built view.
 * onStart writes the window attributes and, when a maximum size is set, attaches
 * DialogSizeListener until the dialog is destroyed. Subclasses supply only the view.
 */
package com.fenlenor.android.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.context.DeviceInfo
import app.context.Reflection
import app.core.ui.dialog.DialogKeyListener
import app.core.ui.dialog.DialogLifecycleObserver
import app.core.ui.dialog.DialogSizeListener
import common.util.roundToPixels
import java.lang.ref.WeakReference

abstract class Dialog : DialogFragment() {

    /**
     * Held weakly; while the cached view is still reachable, onCreateView reuses it, and otherwise
     * a new one is built.
     */
    protected var contentView : WeakReference<View>? = null

    // whether cancel on touched
    @JvmField var cancelable = true
    // whether cancel on touched outside
    var canceledOnTouchOutside = true
    // height, -2 as wrapContent
    var height : Int = -2
    // width, -2 as wrapContent
    var width : Int = roundToPixels(DeviceInfo.screenWidth() * 0.8f)
    // max height in pixels, -1 as none
    @JvmField var maxHeight  = -1
    // max width in pixels, -1 as none
    @JvmField var maxWidth  = -1
    // gravity of this dialog
    var gravity  = Gravity.CENTER
    // x offset of this dialog
    protected var offsetX = Int.MAX_VALUE
    // y offset of this dialog
    protected var offsetY  = Int.MAX_VALUE
    // alpha of this dialog
    protected var alpha  = 1.0f
    // dim amount for dialog background
    protected var dimAmount = 0.8f
    // animation style
    protected var animationRes  = -1

    /**
     * Dismisses every other tracked dialog first, then adds this one to shownDialogs and attaches
     * the shared dismissObserver only once per instance, so repeated shows do not stack observers.
     */
    final override fun show(manager: FragmentManager, tag: String?){
        synchronized(shownDialogs){
            shownDialogs.forEach {
                if (it != this){
                    it.dismiss()
                }
            }
        }
        synchronized(shownDialogs){
            if (!shownDialogs.contains(this)){
                shownDialogs.add(this)
                lifecycle.addObserver(dismissObserver)
            }
        }

        // super.show is not called, so DialogFragment's private dismissed and shown-by-me flags
        // are set here through reflection.
        Reflection.FACTORY.forObject(this).setField("mDismissed",false).setField("mShownByMe",true)
        val ft = manager.beginTransaction()
        ft.add(this,tag)
        ft.commit()
    }

    // percent of dialog width to screen width, 1.0 as matchParent
    fun setWidthPercent(percent : Float): Dialog {
        // Example: 1.0 maps to -1 (MATCH_PARENT); 0.5 on a 1080-pixel-wide screen gives
        // roundToPixels(540f).
        width = if (percent == 1.0f) -1  else roundToPixels(DeviceInfo.screenWidth() * percent)
        return this
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = requireDialog()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog.setOnKeyListener(DialogKeyListener(this))

        // A view can have only one parent, so a reused view is detached from its previous
        // container before it is returned.
        contentView?.get()?.let{view ->
            view.parent?.let{
                if (it is ViewGroup){
                    it.removeView(view)
                }
            }
            return view
        }

        return createDialogView(this@Dialog.requireContext()).also{
            contentView = WeakReference(it)
        }
    }

    abstract fun createDialogView(context:Context): View


    override fun onStart() {
        super.onStart()
        
        requireDialog().window?.run{
            val params = attributes
            // Negative sizes other than -1 and -2 fall back to WRAP_CONTENT; for example, width -5
            // becomes -2, while 600 stays 600.
            params.width = if (width < 0 && width != ViewGroup.LayoutParams.WRAP_CONTENT && width !=  ViewGroup.LayoutParams.MATCH_PARENT) ViewGroup.LayoutParams.WRAP_CONTENT else width
            params.height = if(height < 0 && height != ViewGroup.LayoutParams.WRAP_CONTENT && height !=  ViewGroup.LayoutParams.MATCH_PARENT) ViewGroup.LayoutParams.WRAP_CONTENT else height
            params.alpha = alpha
            params.dimAmount = dimAmount

            // Int.MAX_VALUE marks an unset offset and leaves the window's x and y untouched;
            // animationRes uses -1 in the same way.
            if (offsetX != Int.MAX_VALUE){
                params.x = offsetX
            }
            if (offsetY != Int.MAX_VALUE){
                params.y = offsetY
            }
            params.gravity = gravity
            if (animationRes != -1){
                params.windowAnimations = animationRes
            }
            attributes = params
        }

        view?.run{
            // The size listener is added only when maxWidth or maxHeight is positive, and it is
            // removed when the dialog is destroyed.
            if ((maxWidth > 0 || maxHeight > 0)){
                // Here this is the content view, while lifecycle below resolves to the dialog's
                // own lifecycle, so the listener is removed when the dialog is destroyed.
                val observer = DialogSizeListener(this,this@Dialog)
                viewTreeObserver.addOnPreDrawListener(observer)
                lifecycle.addObserver(object : LifecycleEventObserver{
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                         if (event == Lifecycle.Event.ON_DESTROY){
                             viewTreeObserver.removeOnPreDrawListener(observer)
                         }
                    }
                })
            }
        }
    }


    companion object{
        /**
         * Shared by all Dialog instances; access is synchronized on the list itself.
         */
        @JvmField val shownDialogs = ArrayList<DialogFragment>(2)
        val dismissObserver = DialogLifecycleObserver.INSTANCE
    }


}
