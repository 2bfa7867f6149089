/*
 * Base fragment that works out whether it is really visible to the user and reports each change to
 * subclasses and to registered listeners. Lifecycle events, pre-draw passes, window attach and
 * detach, and subclasses feed four observable flags. Each real change to one of these flags
 * re-runs checkFragmentVisibility. That check always reports the first time and afterwards only
 * when the computed visibility flips. Detaching the view unregisters the view callbacks and drops
 * every listener.
 */
package com.fenlenor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.fragment.FragmentStack
import app.fragment.OnEnabledChangedListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

open class BaseFragment : Fragment(), View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

    protected var listener: FragmentStack? = null
    open fun onBackPressed() = false

    /**
     * Receivers of every visibility report; access is synchronized on the list itself, and the
     * list is cleared when the view detaches.
     */
    internal val visibilityListeners = ArrayList<OnEnabledChangedListener>()

    protected var mFragmentVisible by VisibilityProperty(false){
        checkFragmentVisibility()
    }
    /**
     * Defaults to true, so a fragment that is not inside a pager counts as visible on this axis.
     */
    protected var mViewPagerTabVisible by VisibilityProperty(true){
        checkFragmentVisibility()
    }
    protected var mViewVisible by VisibilityProperty(false){
        checkFragmentVisibility()
    }
    private var mViewAttach by VisibilityProperty(false){
        checkFragmentVisibility()
    }

    /**
     * initialCheck lets only the first check report unconditionally; visibleNotified holds the
     * last reported visibility; pendingFirstVisible lets only the first visible report carry first
     * = true.
     */
    private val initialCheck = AtomicBoolean(true)

    private val visibleNotified = AtomicBoolean(false)
    private val pendingFirstVisible = AtomicBoolean(true)

    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onPostCreate()
    }

    protected fun setViewAttached(attached : Boolean){
        mViewAttach = attached
    }

    override fun onCreate(savedInstanceState: Bundle?) {
          super.onCreate(savedInstanceState)
          // Runs for every lifecycle event, so the resumed flag turns true at RESUMED and false as
          // soon as the state drops below it.
          lifecycle.addObserver(object :LifecycleEventObserver{
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                val newVisible = source.lifecycle.currentState >= Lifecycle.State.RESUMED
                mFragmentVisible = newVisible
            }
          })
    }

    @CallSuper
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createContentView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.addOnAttachStateChangeListener(this)
        view.viewTreeObserver.addOnPreDrawListener(this)
        // Seeds the attach flag, because the view may already be in a window, and then no attach
        // callback would arrive.
        setViewAttached(view.isAttachedToWindow)
    }

    override fun onPreDraw(): Boolean {
         val visible = view?.run{ visibility == View.VISIBLE}?:false
        mViewVisible = visible
        return true
    }

    override fun onViewAttachedToWindow(v: View) {
        setViewAttached(true)
    }

    override fun onViewDetachedFromWindow(v: View) {
        setViewAttached(false)
        v.removeOnAttachStateChangeListener(this)
        v.viewTreeObserver.removeOnPreDrawListener(this)
        synchronized(visibilityListeners) { visibilityListeners.clear() }
    }
    open protected fun onVisibilityChanged(visible : Boolean, first:Boolean){

    }
    /**
     * Example: a first check with visible false reports (false, false); a later flip to true wins
     * compareAndSet(false, true) and reports (true, true); a flip back reports false; the next
     * true reports (true, false). Only the tab flag, the resumed flag and isResumed enter the
     * result.
     */
    private fun checkFragmentVisibility(){
        if (lifecycle.currentState == Lifecycle.State.DESTROYED){
            return
        }
        val visible =  mViewPagerTabVisible // fragment in tab is visible
                    && mFragmentVisible //fragment is resumed
                    && isResumed
        val resetInitial = initialCheck.compareAndSet(true,false)
        // the first check always notifies
        val shouldNotify = if (resetInitial) { visibleNotified.compareAndSet(!visible,visible); true }
                            else visibleNotified.compareAndSet(!visible,visible)

        if(shouldNotify) {
            val first = visible && pendingFirstVisible.compareAndSet(true,false)
            onVisibilityChanged(visible,first)
            synchronized(visibilityListeners) { visibilityListeners.forEach { it.onEnabledChanged(visible) } }
        }
    }

    /**
     * Delegate that drops writes of an equal value, so the callback runs only on a real change.
     */
    protected class VisibilityProperty(initialValue : Boolean, private val callback : () -> Unit) : ObservableProperty<Boolean>(initialValue){
        override fun beforeChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean): Boolean {
            return oldValue != newValue
        }

        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                callback()
            }
        }
    }

    @CallSuper
    open protected fun onPostCreate(){
    }

    open fun createContentView(inflater: LayoutInflater, container: ViewGroup?) : View?{
        return null
    }

}
