package app.ui.style

import androidx.activity.ComponentActivity

//显示进度
object TextBlockLambda: () -> Any by {
    /**
     * Wraps TextStyleLambda; ProgressStyleLambda uses this as its drawable source.
     */
    ComponentActivity.c_2.t(TextStyleLambda)
}
