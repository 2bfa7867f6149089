/*
 * LiveData that accepts only one observer and records every set value in pendingValues. The
 * caller's observer is stored in a field, while a PendingFlushConsumer built on this instance is
 * what actually registers. With accumulate false, only the latest value is kept.
 */
package app.ui.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleLiveEvent<T>(
    private val accumulate: Boolean = true
) : MutableLiveData<T>() {
    private val proxyObserver = PendingFlushConsumer(this)

    @JvmField val pendingValues = mutableListOf<T?>()
    @JvmField var observer: Observer<in T>? = null
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // This throws IllegalStateException if any observer, forever ones included, is already
        // registered.
        check(!hasObservers()) { "Multiple observers registered but only one will be notified of changes." }
        this.observer = observer
        super.observe(owner, proxyObserver)
    }

    override fun observeForever(observer: Observer<in T>) {
        check(!hasObservers()) { "Multiple observers registered but only one will be notified of changes." }
        this.observer = observer
        super.observeForever(proxyObserver)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Passing either the caller's observer or the proxy detaches the proxy, and any other
        // observer is ignored.
        if (observer == this.observer || observer == proxyObserver) {
            super.removeObserver(proxyObserver)
            this.observer = null  // 清理引用
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        if (!accumulate) {
            pendingValues.clear()
        }
        // With accumulate true, setValue(1) then setValue(2) leaves [1, 2], and with false it
        // leaves [2]. The add happens before dispatch, so the proxy can read it.
        pendingValues.add(value)
        super.setValue(value)
    }
}
