/*
 * Puts the network-trouble message on a label, at size 20 in a darker grey.
 */
package app.web.bridge

import android.graphics.Color
import app.ui.label.PaddedTextView

object NetErrorTextStyler : (PaddedTextView) -> Unit {
    override fun invoke(errorText: PaddedTextView) {
        errorText.text = "网络不太好"
        errorText.textSize = 20f
        errorText.setTextColor(Color.parseColor("#4e5969"))
    }
}
