/*
 * Base fragment that, once its view exists, listens to the view's attachment and drawing and
 * observes view model state and effects for the view's lifecycle.
 */
package app.mvi

import android.os.Bundle
import android.view.View
import com.fenlenor.android.fragment.BaseFragment

abstract class MviFragment<STATE, EFFECT : Effect, VM : MviViewModel<STATE, EFFECT>> : BaseFragment(),
    MviView<STATE, EFFECT, VM> {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.addOnAttachStateChangeListener(this)
        view.viewTreeObserver.addOnPreDrawListener(this)
        // The listener reports only later changes, so the current attachment is set here.
        setViewAttached(view.isAttachedToWindow)

        // Binding to viewLifecycleOwner stops observation when the view is destroyed, even while
        // the fragment lives.
        viewModel.state.observe(viewLifecycleOwner, FragmentStateObserver(this))
        viewModel.effects.observe(viewLifecycleOwner, FragmentEffectObserver(this))
    }

}
