package app.ui.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import app.config.ColorPalette
import app.config.TextSizes
import com.fenlenor.android.popup.Dialog
import org.jetbrains.anko.padding
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.verticalLayout

class LoadingDialog : Dialog() {
    override fun createDialogView(context: Context): View {
        // Centered vertical card with a spinner above a "please wait" label.
        val root = context.verticalLayout {
            // Solid white fill with small rounded corners from SmallSpacingInit.
            background = ComponentActivity.c_2.P0 {
                solidColor = ColorPalette.white
                SmallSpacingInit.invoke(corners)
            }
            padding = ComponentActivity.c_2.L0(15)
            gravity = Gravity.CENTER

            // The bar is indeterminate, so only its indeterminate tint is set.
            progressBar(android.R.style.Widget_ProgressBar_Small) {
                indeterminateTintList = ColorStateList.valueOf(ColorPalette.blue)
            }

            ComponentActivity.c_2.w0(this) {
                setTextColor(ColorPalette.textDark)
                setTextSizeSp(TextSizes.textSize14)
                setText("请稍候...")
            }.lparams(width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The top margin separates the label from the spinner.
                topMargin = ComponentActivity.c_2.L0(10)
            }
        }

        return root
    }
}
