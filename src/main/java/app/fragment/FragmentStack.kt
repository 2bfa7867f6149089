package app.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import app.router.RouteRegistry
import com.fenlenor.android.fragment.FragmentDestroyMonitor
import com.fenlenor.android.fragment.BaseFragment
import java.util.LinkedList

class FragmentStack(internal val fragmentManager: FragmentManager, private val containerId: Int) {
    internal val stack = LinkedList<Fragment>()

    /**
     * Returns true when the back press was consumed here.
     */
    fun handleBack(): Boolean {
        (stack.firstOrNull() as? BaseFragment).let {
            // A BaseFragment on top whose onBackPressed returns true consumes back first.
            if (it?.onBackPressed() == true) return true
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

    /**
     * Creates the fragment that the route [path] names and shows it on top; the fragment below is
     * hidden and held at STARTED. singleInstance/singleTop reuse a stacked fragment of the same
     * class (singleTop only when it is on top) and hand it the new arguments instead.
     * Returns the fragment shown, or null when the route gives none.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> push(path: String, mode: LaunchMode = LaunchMode.standard): T? {
        val request = RouteRegistry.findRoute(path)
        val existing = when (mode) {
            LaunchMode.singleInstance -> stack.firstOrNull { it.javaClass == request.targetClass }
            LaunchMode.singleTop -> stack.firstOrNull()?.takeIf { it.javaClass == request.targetClass }
            LaunchMode.standard -> null
        }
        val transaction = fragmentManager.beginTransaction()
        val fragment = if (existing != null) {
            // Updated in place: setArguments throws once the fragment's state is saved.
            existing.arguments?.apply { clear(); putAll(request.extras) } ?: run { existing.arguments = Bundle(request.extras) }
            stack.remove(existing)
            existing
        } else {
            FragmentFactory(request)() ?: return null
        }
        stack.firstOrNull()?.let {
            transaction.hide(it)
            transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
        if (fragment.isAdded) {
            transaction.show(fragment)
            transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        } else {
            transaction.add(containerId, fragment, fragment.javaClass.name)
            fragment.lifecycle.addObserver(FragmentDestroyMonitor(this, fragment))
        }
        stack.addFirst(fragment)
        transaction.commitNowAllowingStateLoss()
        return fragment as T
    }

    enum class LaunchMode {
        standard, singleTop, singleInstance;
    }


}
