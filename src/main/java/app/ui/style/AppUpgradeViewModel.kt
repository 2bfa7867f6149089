/*
 * Drives the upgrade dialog: a start event downloads the package on the IO dispatcher, copies byte
 * counts into the state as they arrive, then emits either an install effect or a failure effect. A
 * cancel event only closes the dialog. The startDownload flag in the shared state blocks a second
 * download while one is running, and it is cleared once the download reports its result.
 */
package app.ui.style

import androidx.activity.ComponentActivity
import app.helper.DownloadFileCoroutine
import app.helper.DownloadHelper
import app.helper.UpdateResult
import app.mvi.StateViewModel
import app.mvi.event.Event
import app.mvi.event.EventListener
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.io.File
import app.ui.livedata.setOrPost
import app.util.checkFile

class AppUpgradeViewModel(
    initialState: ViewState
) : StateViewModel<ViewState>(initialState), EventListener<UpgradeEvent> {

    override fun onEvent(event: UpgradeEvent) {
        when (event) {
            is UpgradeEvent.StartDownloadEvent -> {
                // 防止重复触发
                if (currentState().startDownload) return

                // The flag is set before launching, so a repeat event that arrives meanwhile
                // returns early at the check above.
                mutableState.setOrPost(currentState().copy(
                    startDownload = true
                ))

                // Runs on the IO dispatcher, so the download and its progress callbacks stay off
                // the main thread.
                viewModelScope.launch(Dispatchers.IO) {

                    // Each progress callback copies the latest counts into the state, for example
                    // 512 of 2048 bytes into downloadSize and totalSize.
                    val result = DownloadHelper.downloadFileImpl(
                        currentState().url,
                        true,
                            name = "",
                            onProgress = { dowSize: Long, allSize: Long ->
                                mutableState.setOrPost(currentState().copy(
                                    downloadSize = dowSize.toInt(),
                                    totalSize = allSize.toInt()
                                ))
                            },
                    ).let { downloadResult ->
                        with(DownloadHelper) { downloadResult.getResult { fileResult, updateResult: Boolean, msg: String ->
                            mutableState.setOrPost(currentState().copy(
                                startDownload = false
                            ))

                            // startDownload is cleared above on both outcomes, so a later
                            // StartDownloadEvent can retry. Installing needs both a true
                            // updateResult and the checkFile check on the file; anything else reports
                            // msg.
                            if (updateResult && fileResult.file.checkFile()) {
                                // The effect carries the absolute path of the downloaded file.
                                mutableEffects.setOrPost(InstallApkEffect(
                                    apkPath = fileResult.file!!.absolutePath
                                ))
                            } else {
                                this@AppUpgradeViewModel.emitFailure(msg)
                            }
                        } }
                    }

                    // A null from the getResult chain also counts as a failure and is reported
                    // with a fixed message.
                    if (result == null) {
                     this@AppUpgradeViewModel.emitFailure("升级包下载失败，请稍后重试")
                    }
                }
            }

            is UpgradeEvent.CancelUpgradeEvent -> {
                // Cancelling only emits a CANCEL close effect; it leaves startDownload and any
                // running download untouched.
                mutableEffects.setOrPost(CloseDialogEffect(
                    status = UpdateResult.CANCEL,
                    msg = "用户取消安装，程序升级失败！"
                ))
            }
        }

    }

    companion object {

        /**
         * Picks the failure effect from canCancel: when it is true the dialog closes with ERROR
         * and msg, otherwise the app is told to exit with msg.
         */
        private fun AppUpgradeViewModel.emitFailure(msg: String) {
            val finalMsg=msg
            val finalState=currentState()
            val effect =
                if (finalState.canCancel)
                    CloseDialogEffect(UpdateResult.ERROR, finalMsg)
                else
                    AppExitEffect(finalMsg)
            mutableEffects.setOrPost(effect)
        }

        /**
         * The non-null assertion throws if state holds no value yet.
         */
        private fun AppUpgradeViewModel.currentState(): ViewState = state.value!!

    }
}
