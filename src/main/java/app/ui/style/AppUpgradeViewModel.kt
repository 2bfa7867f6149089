package app.ui.style

import androidx.activity.ComponentActivity
import app.helper.DownloadFileCoroutine
import app.helper.DownloadHelper
import app.helper.UpdateResult
import app.mvi.StateViewModel
import app.mvi.event.Event
import app.mvi.event.EventListener2
import f.a.p0
import java.io.File

class AppUpgradeViewModel(
    initialState: ViewState
) : StateViewModel<ViewState>(initialState), EventListener2 {

    override fun onEvent(event: Event) {
        when (event) {
            is UpgradeEvent.StartDownloadEvent -> {
                // 防止重复触发
                if (state.startDownload) return

                // startDownload = true is passed ahead of the download block, so the startDownload
                // check above stops a repeated StartDownloadEvent from starting a second download.
                ComponentActivity.c_2.R0(mutableState, currentState().copy(
                    startDownload = true
                ))

                e.b0.z.b.x0.m.k1.c_2.U(ComponentActivity.c_2.j0(this), p0.c, null, {

                    // A null downloadFile result skips handleDownloadResult, and the failure is
                    // then reported at the result == null check below.
                    val result = DownloadHelper.downloadFile(
                        true,
                        param = DownloadFileCoroutine<File>(
                            url = state.url,
                            fileName = "",
                            progressCallback = { dowSize: Long, allSize: Long ->
                                ComponentActivity.c_2.R0(mutableState, currentState().copy(
                                    downloadSize = dowSize.toInt(),
                                    totalSize = allSize.toInt()
                                ))
                            },
                            null
                        )
                    )?.let { downloadResult ->
                        DownloadHelper.handleDownloadResult(downloadResult) { fileResult, updateResult: Boolean, msg: String ->
                            ComponentActivity.c_2.R0(mutableState, currentState().copy(
                                startDownload = false
                            ))

                            // startDownload is cleared above on both outcomes, so a later
                            // StartDownloadEvent can retry. Installing needs both a true
                            // updateResult and the o2 check on the file; anything else reports
                            // msg.
                            if (updateResult && d.f.a.a.r0.a.o2(fileResult.file)) {
                                ComponentActivity.c_2.R0(mutableEffects, InstallApkEffect(
                                    apkPath = fileResult.file!!.absolutePath
                                ))
                            } else {
                                this@AppUpgradeViewModel.emitFailure(msg)
                            }
                        }
                    }

                    // Null when downloadFile returns null, or when handleDownloadResult itself
                    // yields null.
                    if (result == null) {
                     this@AppUpgradeViewModel.emitFailure("升级包下载失败，请稍后重试")
                    }
                }, 2, null)
            }

            is UpgradeEvent.CancelUpgradeEvent -> {
                // Cancel always closes the dialog with CANCEL, whatever the download state or
                // canCancel.
                ComponentActivity.c_2.R0(mutableEffects, CloseDialogEffect(
                    status = UpdateResult.CANCEL,
                    msg = "用户取消安装，程序升级失败！"
                ))
            }
        }

    }

    companion object {

        /**
         * When canCancel is false, the dialog cannot just close, so a failure emits AppExitEffect
         * instead of CloseDialogEffect with ERROR.
         */
        private fun AppUpgradeViewModel.emitFailure(msg: String) {
            val finalMsg=msg
            val finalState=currentState()
            val effect =
                if (finalState.canCancel)
                    CloseDialogEffect(UpdateResult.ERROR, finalMsg)
                else
                    AppExitEffect(finalMsg)
            ComponentActivity.c_2.R0(mutableEffects, effect)
        }

        private fun AppUpgradeViewModel.currentState(): ViewState = state

    }
}
