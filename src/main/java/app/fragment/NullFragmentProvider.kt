/*
 * A fragment provider whose invoke always returns null.
 */
package app.fragment

import androidx.fragment.app.Fragment

object NullFragmentProvider : () -> Fragment? {
    override fun invoke() = null
}
