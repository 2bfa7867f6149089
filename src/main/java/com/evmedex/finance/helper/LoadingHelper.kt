package com.evmedex.finance.helper

import android.view.Gravity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.ui.dialog.LoadingDialog
import com.evmedex.finance.view.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadingHelper {

    /**
     * dialog加载圈，需要在需要显示的地方自行调用
     */
    private val dialog: DialogFragment = LoadingDialog().apply {
        // Back press and outside taps cannot close it; only dismissLoadingDialog or destruction
        // does.
        isCancelable = false
        canceledOnTouchOutside = false
        setWidthPercent(.5f)
        gravity = Gravity.CENTER
    }
    private var isShowing = false
    private var loadingCount = 0
    private var lastShownTime = 0L

    fun showLoadingDialog(fragmentManager: FragmentManager) {
        if (dialog == null) return
        App.appScope.launch(Dispatchers.Main) {
            loadingCount++
            delay(200)
            // Waiting 200 ms first means a load dismissed within that window never shows the
            // dialog.
            // A host whose state is saved or destroyed can't take the dialog.
            if (loadingCount > 0 && !isShowing && !fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
                isShowing = true
                // If the dialog is destroyed some other way, the flags reset so the next call can
                // show it again.
                dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        isShowing = false
                        lastShownTime = 0L
                    }
                })
                dialog.showNow(fragmentManager, "loadingDialog")
                lastShownTime = System.currentTimeMillis()
            }
        }
    }

    fun dismissLoadingDialog() {
        if (dialog == null) return
        // A dismiss while the dialog is still pending only drops one pending show.
        if (!isShowing && loadingCount > 0) {
            loadingCount--
            return
        }
        App.appScope.launch(Dispatchers.Main) {
            // Keeps the dialog up at least 500 ms: shown 120 ms ago gives a 380 ms wait. A
            // negative value returns at once.
            val delayTime = 500L - (System.currentTimeMillis() - lastShownTime)
            delay(delayTime)
            // Only the call that brings the count to zero closes the dialog; with none pending it stays at zero.
            if (loadingCount > 0 && --loadingCount == 0 && isShowing) {
                isShowing = false
                dialog.dismiss()
                lastShownTime = 0L
            }
        }
    }

}
