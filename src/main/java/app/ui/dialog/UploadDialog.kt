/*
 * Shows upload progress in a shadowed card that replaces BaseDialog's whole layout, so
 * BaseDialog's header, background and addContent go unused. The mode field picks the look: in
 * STATE_IDLE only a spinner shows, in mode 1 a count "progress/max" with a bar, and in any other
 * mode a percentage with a bar. Built views are kept in nullable fields so the host can update the
 * text and bars later. Fields set before createDialogView decide the initial state, and onResume
 * dismisses the dialog once the upload counts as finished.
 */
package app.ui.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.config.AppConfig.ColorPalette
import app.config.AppConfig.TextSizes
import app.shadow.ShadowLayout
import com.rallevik.app.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.horizontalProgressBar
import org.jetbrains.anko.imageView
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import com.kit.android.ext.buildLayerDrawable
import com.kit.android.ext.dp
import app.ui.label.styledTextView

class UploadDialog : BaseDialog()
{
    /**
     * STATE_IDLE is 0. onResume treats mode 1 separately when deciding whether to dismiss.
     */
    var mode = STATE_IDLE
    var progress = 0
    var max = 100
    var uploadingText: String = "上传中.."
    var progressBar: ProgressBar? = null
    var hProgressBar: ProgressBar? = null
    var titleText: TextView? = null
    var progressTv: TextView? = null
    var maxTv: TextView? = null

    override fun addContent(root: _LinearLayout) {}

    fun Boolean.toVisibility() = if (this) View.VISIBLE else View.GONE
    /**
     * The extension above and this function compile to the same JVM signature, so JvmName gives
     * this one a different name.
     */
    @JvmName("visibilityOf") fun toVisibility(visible: Boolean) = visible.toVisibility()

    override fun createDialogView(context: Context): View
    {
        val dialogView = context.frameLayout {
            ankoView({ ShadowLayout(it) }, -1) {
                shadowColor = Color.parseColor("#40737373")
                shadowRadius = 10f.dp()
                val r = 8f.dp()
                // Sets every corner of the shadow layout to the same 8f.dp() radius.
                for (i in cornerRadii.indices) {
                    cornerRadii[i] = r
                }
                imageView {
                    setImageResource(R.drawable.bg_dialog_progresss)
                    adjustViewBounds = true
                    layoutParams = FrameLayout.LayoutParams(-1, -2)
                }.layoutParams = FrameLayout.LayoutParams(-1, -2)
                verticalLayout {
                    horizontalPadding = 27.dp()
                    verticalPadding = 40.dp()
                    verticalLayout {
                        // Turns this vertical layout into a row; Gravity.BOTTOM lines the texts up
                        // along their bottom edges.
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.BOTTOM
                        styledTextView {
                            textSize = TextSizes.textSize14
                            setTextColor(ColorPalette.textDark)
                            this@UploadDialog.titleText = this
                            text = uploadingText
                        }.lparams {
                            width = 0
                            weight = 1f
                        }
                        progressTv = styledTextView {
                            textSize = TextSizes.textSize14
                            setTextColor(ColorPalette.gray)
                            // Shows the state set before the view was built, in the same form the
                            // host uses for later updates: a count in mode 1, a percentage otherwise.
                            text = if (mode == 1) this@UploadDialog.progress.toString() else String.format("%.1f", this@UploadDialog.progress * 1.0f / this@UploadDialog.max * 100.0f) + "%"
                            visibility = (mode != STATE_IDLE).toVisibility()
                        }.lparams()
                        maxTv = styledTextView {
                            textSize = TextSizes.textSize14
                            setTextColor(ColorPalette.gray)
                            // Only the mode-1 count uses this "/max" suffix.
                            text = "/${this@UploadDialog.max}"
                            visibility = (mode == 1).toVisibility()
                        }.lparams()
                    }.lparams(-1, -2)
                    // 水平进度条：独立成行
                    horizontalProgressBar {
                        hProgressBar = this
                        this.max = this@UploadDialog.max
                        progress = this@UploadDialog.progress
                        // The bar's layers are built by LayerListInit, which is given this dialog.
                        progressDrawable = buildLayerDrawable(LayerListInit(this@UploadDialog))
                        visibility = (mode != STATE_IDLE).toVisibility()
                    }.lparams {
                        width = -1
                        height = 12.dp()
                        topMargin = 10.dp()
                    }
                    // 菊花进度条：独立成行
                    this.progressBar(android.R.style.Widget_ProgressBar_Small) {
                        this@UploadDialog.progressBar = this
                        indeterminateTintList = ColorStateList.valueOf(ColorPalette.indicator)
                        visibility = (mode == STATE_IDLE).toVisibility()
                    }
                }.layoutParams = FrameLayout.LayoutParams(-1, -2)

                layoutParams = FrameLayout.LayoutParams(-1, -2).apply { gravity = Gravity.CENTER_VERTICAL }
            }
        }
        return dialogView
    }

    override fun onResume() {
        super.onResume()
        // Close once the upload has reached its end
        (mode == 1).also { uploading ->
            if (!(if (uploading) progress != max else progress < 100)) {
                dismiss()
            }
        }
    }

    companion object
    {
        // The only named mode; mode 1 is used as a bare number.
        const val STATE_IDLE = 0
    }
}
