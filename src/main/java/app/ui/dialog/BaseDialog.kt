/*
 * Builds a dialog's view as one column on a primary-colored background: an optional header row, an
 * optional divider, then whatever a subclass adds in addContent. The header appears only when
 * getTitle() is not blank, which never holds by default because title is always empty.
 * createDialogView calls createBackground and addContent while building, so overrides of either
 * apply there.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import androidx.activity.ComponentActivity
import app.config.AppConfig.ColorPalette
import com.fenlenor.android.popup.Dialog
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.space
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import com.kit.android.ext.buildDrawable
import com.kit.android.ext.dp
import app.ui.label.label

abstract class BaseDialog : Dialog()
{
    @JvmField
    val title: String = ""
    open fun getTitle() = title
    val showDivider: Boolean = true

    override fun createDialogView(context: Context): View
    {
        return context.verticalLayout {
            background = createBackground()
            val leftButtons = arrayOf<View>()
            val rightButtons = arrayOf<View>()
            if (getTitle().isNotBlank()) {
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    addButtonRow(leftButtons, true)
                    if (getTitle().isNotBlank()) {
                        label {
                            text = getTitle()
                        }
                    }
                    addButtonRow(rightButtons, false)
                }.lparams(-1, -2) {
                    12.dp().also {
                        bottomMargin = it
                        topMargin = it
                    }
                }
                if (showDivider) {
                    view {
                        setBackgroundColor(ColorPalette.background)
                    }.lparams(-1, 1.dp())
                }
            }
            // Runs last, so subclass content sits below the header and divider; `this` is the
            // column being built.
            this@BaseDialog.addContent(this)
        }
    }

    open fun createBackground(): GradientDrawable
    {
        return buildDrawable {
            color = ColorPalette.primary
            // ZeroInsetsConfig sets all four margins in the drawable's extras to 0.
            ZeroInsetsConfig(this@BaseDialog).invoke(extras)
        }
    }

    open fun addContent(root: _LinearLayout)
    {
    }

    /**
     * Fills one side of the header. Both sides get zero width and weight 1, so they split the
     * space the title leaves equally and the title stays centered; e.g. a 300-wide row with a
     * 100-wide title gives each side 100.
     */
    fun _LinearLayout.addButtonRow(views: Array<View>, isLeft: Boolean) {
        if (views.isEmpty()) {
            space().lparams(0, 0) { weight = 1f }
        } else {
            linearLayout {
                gravity = (if (isLeft) Gravity.START else Gravity.END) or Gravity.CENTER_VERTICAL
                views.forEach { addView(it) }
            }.lparams(0, -2) { weight = 1f }
        }
    }
}
