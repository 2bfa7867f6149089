package app.ui.style

import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity
import com.kit.android.ext.clipDrawable

//显示进度
object ProgressClipLambda: () -> Drawable by {
    /**
     * Wraps ProgressColorLambda; ProgressStyleLambda uses this as its drawable source.
     */
    clipDrawable(ProgressColorLambda)
}
