/*
 * Shows a centered confirmation card with a title, a message and up to two buttons over a
 * semi-transparent black backdrop. It reuses BaseDialog's column: getTitle supplies the header
 * text, addContent adds the message and buttons, and createBackground swaps the card's drawable.
 * createDialogView then wraps the whole card in a full-screen frame. Each button runs its own
 * callback when tapped, and its click listener does nothing else.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import app.config.AppConfig.ColorPalette
import app.config.AppConfig.TextSizes
import app.context.DeviceInfo
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.space
import org.jetbrains.anko.verticalLayout
import kotlin.math.roundToInt
import com.kit.android.ext.buildDrawable
import com.kit.android.ext.dp
import app.ui.label.label
import app.ui.label.styledTextView

class ConfirmDialog(
    private val titleText: String,
    private val message: String,
    private val positiveText: String,
    private val positiveAction: () -> Unit,
    private val negativeText: String,
    private val negativeAction: () -> Unit
) : BaseDialog() {

    /**
     * A blank titleText makes BaseDialog skip both the header and its divider.
     */
    override fun getTitle(): String {
        return titleText
    }

    override fun addContent(root: _LinearLayout)
    {
        root.verticalLayout {
            horizontalPadding = 10.dp()
            val verticalPadding = 5.dp()
            // Keeps the left and right padding just set and replaces only the top and bottom.
            setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding)
            gravity = Gravity.CENTER_HORIZONTAL
            styledTextView {
                setTextColor(ColorPalette.gray)
                textSize = TextSizes.textSize14
                gravity = Gravity.CENTER_HORIZONTAL
                text = message
            }.lparams()
            space().lparams(0, 0) { weight = 1f }

            // The positive button goes on the left and the negative on the right, with a 5.dp()
            // gap between them.
            linearLayout {
                addButton(this, this@ConfirmDialog.positiveText, ColorPalette.white, ColorPalette.background, positiveAction)
                space().lparams(5.dp(), 0)
                addButton(this, this@ConfirmDialog.negativeText, ColorPalette.primary, ColorPalette.accent, negativeAction)
            }.lparams(-1, -2) { topMargin = 20.dp() }
        }.layoutParams = LinearLayout.LayoutParams(-1, -2)
    }

    /**
     * Replaces the BaseDialog default with CardBackgroundConfig: primary color and rounded
     * corners.
     */
    override fun createBackground(): GradientDrawable
    {
        return buildDrawable(CardBackgroundConfig)
    }

    fun addButton(
        root: _LinearLayout,
        text: String,
        color: Int,
        background: Int,
        action: () -> Unit,
    )
    {
        // Blank text hides the button with GONE, so a dialog given only one button text shows a
        // single button that takes the row's remaining width.
        val button = root.label {
            gravity = Gravity.CENTER
            setTextColor(color)
            setTextSizeSp(TextSizes.textSize14)
            textPaint.typeface = Typeface.DEFAULT_BOLD
            invalidate()
            requestLayout()
            this.text = text
            visibility = if (text.isBlank()) View.GONE else View.VISIBLE
            this.background = buildDrawable(ButtonBackgroundStyle(background))
            setOnClickListener {action()}
        }
        // Zero width with weight 1 makes the visible buttons share the row equally; the height is
        // fixed at 44.dp().
        val lp = LinearLayout.LayoutParams(0, 44.dp())
        button.layoutParams = lp.apply { weight = 1f }
    }

    override fun createDialogView(context: Context): View
    {
        return context.frameLayout {
            setBackgroundColor(Color.parseColor("#80000000"))
            // Calls BaseDialog's builder, which picks up this class's createBackground and
            // addContent.
            val dialogView = super.createDialogView(context)
            // The card width is 0.8 × screensize, e.g. 1080 → 864.0 before rounding. Its
            // height wraps the content.
            val targetWidth = (DeviceInfo.screensize * 0.8).roundToInt()
            dialogView.layoutParams = FrameLayout.LayoutParams(targetWidth, -2).apply {
                gravity = Gravity.CENTER
            }
            addView(dialogView)
        }
    }
}
