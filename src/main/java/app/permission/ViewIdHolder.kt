/*
 * Exposes one id from View.generateViewId, distinct from other ids that call returns in this
 * process.
 */
package app.permission

import android.view.View

/**
 * 类初始化时生成一个视图 ID。
 */
object ViewIdHolder {
    val NONE = View.generateViewId()
}
