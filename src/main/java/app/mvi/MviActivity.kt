package app.mvi

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evmedex.finance.view.camera.CameraActivity

abstract class MviActivity<STATE, EFFECT : Effect, VM : MviViewModel<STATE, EFFECT>> : AppCompatActivity(), MviView<STATE, EFFECT, VM> {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    abstract fun createView(savedInstanceState: Bundle?): View

    /**
     * Final, so subclasses supply their layout through createView instead of overriding onCreate.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view: View = createView(savedInstanceState)
        setContentView(view)

        // Throws ClassCastException unless this activity is a CameraActivity.
        val v = this as CameraActivity
        v.viewModel.state.observe(this, CameraActivityConsumer(this))
        v.viewModel.effects.observe(this, CameraResultConsumer(this))
    }
}
