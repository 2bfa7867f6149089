package app.ui.style

import app.mvi.Effect

/**
 * 打开安装界面
 */
data class InstallApkEffect(
    val apkPath: String
) : Effect
