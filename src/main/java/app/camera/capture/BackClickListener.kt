package app.camera.capture

import android.view.View
import androidx.activity.OnBackPressedDispatcher

/** The close button of [view]'s screen: a tap acts as the back key. */
class BackClickListener(
    view: View,
    private val dispatcher: OnBackPressedDispatcher,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dispatcher.onBackPressed()
    }
}
