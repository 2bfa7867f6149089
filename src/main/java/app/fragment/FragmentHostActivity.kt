/*
 * Base activity that hosts a FragmentStack in a full-screen FrameLayout built in code. Subclasses
 * route intents onto it through handleIntent. The back action goes to the stack first and reaches
 * the activity only when the stack does not consume it.
 */
package app.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

abstract class FragmentHostActivity : AppCompatActivity() {

    /**
     * The lazy stack reads this on first use, so reassign it only before onCreate and before the
     * stack is touched.
     */
    var containerId = View.generateViewId()
    private val fragmentStack by lazy { FragmentStack(supportFragmentManager, containerId) }

    /** The fragment stack shown in the container; push routes onto it. */
    val navigation: FragmentStack get() = fragmentStack

    override fun onBackPressed() {
        if (!fragmentStack.handleBack()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply {
            id = containerId
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        })
        // Finishes at once when the launching intent is not handled.
        if (!handleIntent(intent)) {
            finish()
        }
    }

    abstract fun handleIntent(intent: Intent): Boolean

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Unlike in onCreate, a false return here leaves the activity open.
        handleIntent(intent)
    }
}
