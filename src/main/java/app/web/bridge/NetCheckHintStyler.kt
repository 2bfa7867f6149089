/*
 * Puts a fixed network-check hint on a label, at size 16 in grey.
 */
package app.web.bridge

import android.graphics.Color
import app.ui.label.PaddedTextView

object NetCheckHintStyler : (PaddedTextView) -> Unit {
    override fun invoke(hintText: PaddedTextView) {
        hintText.text = "检测有助于疏通网络"
        hintText.textSize = 16f
        hintText.setTextColor(Color.parseColor("#8F959E"))
    }
}
