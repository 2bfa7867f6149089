package app.ui.style

import app.helper.UpdateResult
import app.mvi.Effect

/**
 * 关闭更新对话框
 */
data class CloseDialogEffect(
    val status: UpdateResult,
    val msg: String
) : Effect
