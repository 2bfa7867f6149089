/*
 * Each click hands a new StripUrlQueryFunction for the fragment to the fragment's withWebView
 * helper.
 */
package app.web.bridge

import android.view.View
import com.evmedex.finance.view.web.WebFragment
import com.evmedex.finance.view.web.WebFragment.Companion.withWebView

internal class RefreshClickListener(
    private val view: View,
    private val fragment: WebFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.withWebView(StripUrlQueryFunction(fragment))
    }
}
