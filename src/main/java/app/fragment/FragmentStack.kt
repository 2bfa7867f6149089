package app.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenlenor.android.fragment.BaseFragment
import java.util.LinkedList

class FragmentStack(private val fragmentManager: FragmentManager, private val containerId: Int) {
    private val stack = LinkedList<Fragment>()

    /**
     * Returns true when the back press was consumed here.
     */
    fun handleBack(): Boolean {
        (stack.first as? BaseFragment).let {
            // A BaseFragment on top whose shouldDispatchVisible returns true consumes back first.
            if (it?.shouldDispatchVisible() == true) return true
        }
        // The only fragment left is never removed, so back then falls through to the caller.
        if (stack.size > 1) {
            fragmentManager.beginTransaction().let {
                it.remove(stack.first)
                it.commit()
                return true
            }
        }
        return false
    }

    enum class LaunchMode {
        standard, singleTop, singleInstance;
    }


}
