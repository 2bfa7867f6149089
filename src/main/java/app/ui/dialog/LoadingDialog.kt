/*
 * Builds a small centered waiting card: a white vertical layout with rounded corners holding a
 * small blue indeterminate spinner above a dark label. createDialogView returns that layout as the
 * dialog's whole view.
 */
package app.ui.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import app.config.AppConfig.ColorPalette
import app.config.AppConfig.TextSizes
import com.fenlenor.android.popup.Dialog
import org.jetbrains.anko.padding
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.verticalLayout
import com.kit.android.ext.buildDrawable
import com.kit.android.ext.dp
import app.ui.label.label

class LoadingDialog : Dialog() {
    override fun createDialogView(context: Context): View {
        val root = context.verticalLayout {
            // Solid white fill with small rounded corners from SmallRadiusInit.
            background = buildDrawable {
                color = ColorPalette.white
                SmallRadiusInit.invoke(extras)
            }
            // Padding of 15 dp on every side, converted to pixels by dp().
            padding = 15.dp()
            gravity = Gravity.CENTER

            // Small spinner style; indeterminateTintList recolors its spinning indicator blue.
            progressBar(android.R.style.Widget_ProgressBar_Small) {
                indeterminateTintList = ColorStateList.valueOf(ColorPalette.blue)
            }

            label {
                setTextColor(ColorPalette.textDark)
                setTextSizeSp(TextSizes.textSize14)
                // Fixed text meaning "Please wait...", set directly rather than from resources.
                setText("请稍候...")
            }.lparams(width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The 10 dp top margin separates the label from the spinner, since the vertical
                // layout stacks children in the order added.
                topMargin = 10.dp()
            }
        }

        return root
    }
}
