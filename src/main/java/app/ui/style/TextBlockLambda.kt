package app.ui.style

import androidx.activity.ComponentActivity
import com.kit.android.ext.clipDrawable

//显示进度
object TextBlockLambda: () -> Any by {
    /**
     * Wraps TextStyleLambda; ProgressStyleLambda uses this as its drawable source.
     */
    clipDrawable(TextStyleLambda)
}
