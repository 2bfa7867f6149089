package app.ui.style

import app.mvi.Effect

/**
 * 应用强制退出
 */
data class AppExitEffect(
    val msg: String
) : Effect
