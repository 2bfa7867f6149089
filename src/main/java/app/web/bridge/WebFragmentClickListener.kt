package app.web.bridge

import android.view.View
import com.evmedex.finance.view.web.WebFragment

internal class WebFragmentClickListener(
    private val view: View,
    private val fragment: WebFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        WebFragment.withWebView(fragment, HandlerEventCoroutineTarget(fragment))
    }
}
