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
import app.config.ColorPalette
import app.config.TextSizes
import app.shadow.ShadowLayout
import com.rallevik.app.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalProgressBar
import org.jetbrains.anko.imageView
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.verticalLayout

class UploadDialog : BaseDialog()
{
    /**
     * STATE_IDLE is 0. k0 treats mode 1 separately when deciding whether to call K0.
     */
    var mode = STATE_IDLE
    var progress = 0
    var max = 100
    var uploadingText: String = "上传中.."
    lateinit var progressBar: ProgressBar
    lateinit var hProgressBar: ProgressBar
    private lateinit var titleText: TextView
    lateinit var progressTv: TextView
    lateinit var maxTv: TextView

    override fun addContent(root: _LinearLayout) {}
    override fun g0() {C = true}

    /**
     * GONE rather than INVISIBLE, so the hidden progress bar takes no space in the column.
     */
    fun Boolean.toVisibility() = if (this) View.VISIBLE else View.GONE

    override fun O0(context: Context): View
    {
        val dialogView = context.frameLayout {
            ankoView({ ShadowLayout(it) }, -1) {
                color = Color.parseColor("#40737373")
                radius = ComponentActivity.c_2.K0(10f)
                val r = ComponentActivity.c_2.K0(8f)
                // Every entry of cornerRadii gets the same radius r.
                for (i in cornerRadii.indices) {
                    cornerRadii[i] = r
                }
                imageView {
                    setImageResource(R.drawable.bg_dialog_progresss)
                    adjustViewBounds = true
                    layoutParams = FrameLayout.LayoutParams(-1, -2)
                }.layoutParams = FrameLayout.LayoutParams(-1, -2)
                verticalLayout {
                    e.b0.z.b.x0.m.k1.c_2.f0(this, ComponentActivity.c_2.M(27))
                    e.b0.z.b.x0.m.k1.c_2.g0(this, ComponentActivity.c_2.M(40))
                    verticalLayout {
                        // This verticalLayout is switched to a horizontal row. Gravity.BOTTOM
                        // lines the three labels up along their bottom edge.
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.BOTTOM
                        ComponentActivity.c_2.G(this) {
                            textSize = TextSizes.textSize14
                            setTextColor(ColorPalette.textDark)
                        }.lparams {
                            // Zero width with weight 1 gives this label all the leftover width.
                            // That pushes progressTv and maxTv to the right end.
                            width = 0
                            weight = 1f
                        }
                        progressTv = ComponentActivity.c_2.G(this) {
                            textSize = TextSizes.textSize14
                            setTextColor(ColorPalette.gray)
                        }.lparams()
                        maxTv = ComponentActivity.c_2.G(this) {
                            textSize = TextSizes.textSize14
                            setTextColor(ColorPalette.gray)
                        }.lparams()
                    }.lparams(-1, -2)
                    // 水平进度条：独立成行
                    horizontalProgressBar {
                        hProgressBar = this
                        // max and progress are read once, when the view is built. Later changes to
                        // the fields only show if hProgressBar is updated directly.
                        this.max = this@UploadDialog.max
                        progress = this@UploadDialog.progress
                        progressDrawable = ComponentActivity.c_2.x0 { }
                        // Shown only when mode is not STATE_IDLE. The spinner below uses the
                        // opposite test, so exactly one bar is visible.
                        visibility = (mode != STATE_IDLE).toVisibility()
                    }.lparams {
                        width = -1
                        height = ComponentActivity.c_2.M(12)
                        topMargin = ComponentActivity.c_2.M(10)
                    }
                    // 菊花进度条：独立成行
                    this.progressBar(android.R.style.Widget_ProgressBar_Small) {
                        this@UploadDialog.progressBar = this
                        indeterminateTintList = ColorStateList.valueOf(ColorPalette.indicator)
                        visibility = (mode == STATE_IDLE).toVisibility()
                    }
                }.layoutParams = FrameLayout.LayoutParams(-1, -2)

                // Wraps its height and is centered vertically inside the outer frame.
                layoutParams = FrameLayout.LayoutParams(-1, -2).apply { gravity = Gravity.CENTER_VERTICAL }
            }
        }
        return dialogView
    }

    override fun k0() {
        C = true
        // Close once the upload has reached its end
        (mode == 1).also { uploading ->
            if (!(if (uploading) progress != max else progress < 100)) {
                K0(false, false)
            }
        }
    }

    companion object
    {
        const val STATE_IDLE = 0
    }
}
