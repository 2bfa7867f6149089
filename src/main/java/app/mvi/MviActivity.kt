/*
 * Base activity for screens driven by a view model's state and effects. onCreate builds the layout
 * through the abstract hooks, sets it as content, then observes the view model's state and effect
 * LiveData for this activity's lifecycle. Effects arrive in handleEffect, which handles toasts and
 * finishing itself and passes every other effect to handleAction.
 */
package app.mvi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.device.miui.ToastUtil
import app.helper.FinishEffect
import org.jetbrains.anko._LinearLayout
import com.evmedex.finance.view.camera.CameraActivity

abstract class MviActivity<STATE, EFFECT : Effect, VM : MviViewModel<STATE, EFFECT>> : AppCompatActivity(), MviView<STATE, EFFECT, VM> {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * A vertical layout in [backgroundColor], topped by a toolbar showing the title when
     * [hasToolbar] says so; [buildContent] fills it.
     */
    open fun createView(savedInstanceState: Bundle?): View {
        val ui = _LinearLayout(this)
        ui.orientation = LinearLayout.VERTICAL
        ui.setBackgroundColor(backgroundColor())
        // The toolbar is added before buildContent runs, so it sits at the top of the vertical
        // layout.
        if (hasToolbar(savedInstanceState)) {
            ui.addView(Toolbar(this).apply { title = this@MviActivity.title })
        }
        return buildContent(ui, savedInstanceState)
    }

    abstract fun backgroundColor(): Int

    abstract fun hasToolbar(savedInstanceState: Bundle?): Boolean

    abstract fun buildContent(ui: _LinearLayout, savedInstanceState: Bundle?): View

    /** Effects this screen handles itself; toasts and finishing are handled by [handleEffect]. */
    abstract fun handleAction(action: Effect)

    /** Receives every effect of the view model. */
    fun handleEffect(effect: Effect) {
        when (effect) {
            is ToastEffect -> ToastUtil.showToast(effect.msg)
            is FinishEffect -> {
                // The result is set before finish() so the caller receives RESULT_OK, with the
                // effect's bundle as extras when one is present.
                setResult(Activity.RESULT_OK, Intent().apply { effect.bundle?.let { putExtras(it) } })
                finish()
            }
            else -> handleAction(effect)
        }
    }

    /**
     * Final, so subclasses shape the screen only through createView and its abstract hooks.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view: View = createView(savedInstanceState)
        setContentView(view)

        val v = this as CameraActivity
        v.viewModel.state.observe(this, CameraActivityConsumer(this))
        v.viewModel.effects.observe(this, ActivityEffectObserver(this))
    }
}
