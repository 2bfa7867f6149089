/*
 * Shows a full-screen upgrade dialog that is built in code and driven by its view model in MVI
 * style. Clicks flow out through eventSource to the view model. State comes back through render,
 * and one-off effects come back through handleState. render hands each part of the state to a
 * memoized binder, so the title, release notes, close button and download progress update only
 * when their values change. Effects close the dialog, end the app process or install the
 * downloaded APK. Outcomes are reported to the caller through onResult as an UpdateResult plus a
 * user-facing message.
 */
package app.ui.style

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.base.ui.clickFlow
import app.context.AppContextHolder
import app.context.AppInfoUtils
import app.context.AuthorityHolder
import app.context.DeviceInfo
import app.context.InstallApkAction
import app.context.InstallPermissionRequest
import app.helper.UpdateResult
import app.mvi.Effect
import app.mvi.MviView
import app.mvi.event.Event
import app.mvi.event.EventDispatcher
import app.mvi.event.EventProcessor
import app.permission.AllGrantedCheck
import app.permission.PermissionManager
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.EmptyAction
import app.ui.label.CompoundDrawableTextView
import com.fenlenor.android.popup.Dialog
import com.kit.android.ext.buildDrawable
import com.kit.android.ext.buildLayerDrawable
import com.rallevik.app.R
import com.evmedex.finance.view.App
import kotlinx.coroutines.launch
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.horizontalProgressBar
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.label.label
import app.ui.label.styledTextView

class AppUpgradeDialog(initialState: ViewState): Dialog(), MviView<ViewState, Effect, AppUpgradeViewModel>, EventProcessor<Event> {

    /**
     * Receives the outcome and its message; installApkJob reads it too. It is called on close,
     * exit, install start, user cancel and errors, and while it is null the results are dropped.
     */
    var onResult:  ((UpdateResult, String) -> Unit)? = null

    /**
     * Carries UI events to the view model. It gets the close button's click flow and events passed
     * to process, but it only reaches the view model after init in onViewCreated.
     */
    val eventSource: EventDispatcher<UpgradeEvent> = EventDispatcher()

    /**
     * These views are lateinit and assigned in createDialogView; render and the binders touch
     * them, so no state may be rendered before the view exists.
     */
    lateinit var txtUpgradeInfo : TextView

    lateinit var btnUpgrade: View

    lateinit var pbDownload: ProgressBar

    lateinit var labDownload: CompoundDrawableTextView

    lateinit var btnClose: View

    lateinit var labTitle: CompoundDrawableTextView

    lateinit var llDownload: LinearLayout

    /**
     * Covers the whole window so the translucent backdrop dims everything; back presses and
     * outside touches cannot close it, so it closes only through effects or the close button.
     */
    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        cancelable = false
        canceledOnTouchOutside = false
    }

    override fun createDialogView(context: Context): View {
        return context.frameLayout {
            backgroundColor = Color.parseColor("#80000000")

            frameLayout {
                verticalLayout {
                    gravity = Gravity.LEFT
                    background = buildDrawable(DialogConfigLambda)
                    // The large top padding leaves room for the 130dp header image, which is drawn
                    // over the card's top edge because the card starts 37dp down.
                    topPadding = dp2px(73)
                    bottomPadding = dp2px(20)
                    horizontalPadding = dp2px(29)

                    labTitle = label(LabelStyleInit).lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    constraintLayout {
                        // Caps the release-notes area at half the screen height so long text
                        // scrolls inside it; for example, a 2000px screen gives a maximum of
                        // 1000px.
                        maxHeight = (DeviceInfo.screenHeight() * 0.5).toInt()
                        scrollView {
                            isVerticalScrollBarEnabled = false
                            txtUpgradeInfo = styledTextView(TextStyle)
                        }
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dp2px(10)
                    }

                    btnUpgrade = label(UpgradeButtonStyle(this@AppUpgradeDialog)).lparams(matchParent, dp2px(44)) {
                        topMargin = dp2px(16)
                    }


                    // Hidden at first; progressBinder swaps it with the upgrade button once a
                    // download starts.
                    llDownload = verticalLayout {
                        this.visibility = View.GONE
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL

                        pbDownload = horizontalProgressBar {
                            // The bar works in whole percent, which progressBinder derives from
                            // the downloaded and total sizes.
                            max = 100
                            progressDrawable = buildLayerDrawable(ProgressLayersLambda)
                        }.lparams(matchParent, wrapContent)

                        labDownload = label(ProgressTextLambda).lparams(wrapContent, wrapContent) {
                            topMargin = dp2px(10)
                        }
                    }.lparams(matchParent, matchParent) {
                        topMargin = dp2px(10)
                    }

                }.lparams(dp2px(218), wrapContent) {
                    topMargin = dp2px(37)
                    bottomMargin = dp2px(20)
                    gravity = Gravity.CENTER
                }

                imageView {
                    setImageResource(R.drawable.dlg_upgrade_bg)
                }.lparams(dp2px(156), dp2px(130)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }


                btnClose = imageView {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // Clicks are mapped by CancelEventLambda into an event sent through
                    // eventSource; the view model decides the resulting effect.
                    eventSource.dispatchEventToProcessor(clickFlow(CancelEventLambda))
                    setImageResource(R.drawable.dlg_upgrade_close)
                }.lparams(dp2px(28), dp2px(28)) {
                    topMargin = dp2px(7)
                    gravity = Gravity.TOP or Gravity.RIGHT
                }
            }.lparams((DeviceInfo.screenWidth() * 0.6).ceil, wrapContent) {
                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Built lazily on first access, seeded with the constructor's initial state through
     * ViewModelFactory.
     */
    override val viewModel: AppUpgradeViewModel by viewModels { ViewModelFactory(initialState) }

    /**
     * Dismisses this dialog first, then installs using ac, or this dialog's activity if ac is
     * null, returning silently if neither exists. Permission comes from canRequestPackageInstalls
     * on O and later, or from the legacy unknown-sources setting before O.
     */
    fun installApk(apkPath: String, ac: FragmentActivity?) {
        val thisAc = (ac ?: this.activity)?:return
        dismiss()

        var hasInstallPermission = false
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.O) {
            hasInstallPermission = AppContextHolder.getApplication().packageManager.canRequestPackageInstalls()
        } else {
            hasInstallPermission = Settings.Secure.getInt(AppContextHolder.getApplication().contentResolver,
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) != 0
        }

        if (hasInstallPermission)
        {
            val action = InstallApkAction(thisAc, apkPath, AuthorityHolder.authority)
            // On O and later the check is repeated with the activity's package manager; if it
            // fails, REQUEST_INSTALL_PACKAGES is requested and the install runs only when every
            // permission is granted.
            if (sdk >= Build.VERSION_CODES.O) {
                if (thisAc.packageManager.canRequestPackageInstalls()) {
                    action.invoke()
                } else {
                    val permissions = arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    val callback = InstallPermissionRequest(action, thisAc)
                    PermissionManager.requestPermissions(thisAc, permissions, onFinish = AllGrantedCheck(callback))
                }
            } else {
                action.invoke()
            }
            // SUCCESS is reported as soon as the install is started, not when it completes.
            onResult?.invoke( UpdateResult.SUCCESS,"开始安装")

        } else {
            // Without permission, a confirm dialog explains what is needed. A cancel button exists
            // only when the state allows cancelling; otherwise an empty title and EmptyAction
            // leave confirmation as the only choice.
            var cancelBlock: () -> Unit = EmptyAction
            val cancelTitle: String
            if (this.viewModel.state.value?.canCancel == true) {
                cancelBlock = {
                    onResult?.invoke(UpdateResult.CANCEL, "用户取消安装，程序升级失败！")
                }
                cancelTitle = "取消"
            } else {
                cancelTitle = ""
            }


            val dlg = ConfirmDialog("提示", "请赋予安装未知来源应用的权限，以完成程序升级！",
                cancelTitle, cancelBlock, "确定", {
                    // Runs in the app-wide scope rather than this dialog's, because the dialog was
                    // dismissed above.
                    App.appScope.launch {
                        installApkJob(thisAc, this@AppUpgradeDialog, apkPath)
                    }
                })

            dlg.width = ViewGroup.LayoutParams.MATCH_PARENT
            dlg.height = ViewGroup.LayoutParams.MATCH_PARENT
            dlg.show(thisAc.supportFragmentManager, null)
        }

    }

    /**
     * Both closing effects dismiss before reporting. AppExitEffect reports ERROR and then ends the
     * process, so onResult must finish its work synchronously. Install failures are caught and
     * reported as ERROR. Null and other effects are ignored.
     */
    fun handleState(effect: Effect?) {
        when(effect) {
            is CloseDialogEffect -> {
                dismiss()
                onResult?.invoke( effect.status, effect.msg)
            }
            is AppExitEffect -> {
                dismiss()
                onResult?.invoke( UpdateResult.ERROR, effect.msg)
                AppInfoUtils.killAppProcesses()

            }
            is InstallApkEffect -> {
                try {
                    installApk(effect.apkPath, null)
                } catch (e: Throwable) {
                    onResult?.invoke( UpdateResult.ERROR, "安装异常")
                }
            }

            else -> {

            }
        }
    }

    override fun process(event: Event) {
        // The cast expects an UpgradeEvent; any other event type throws ClassCastException.
        eventSource.process(event as UpgradeEvent)
    }

    /**
     * Hands each part of the state to its memoized binder, so a view is touched only when its
     * part changed.
     */
    override fun render(state: ViewState?) {
        state ?: return
        onVisibleChanged(state.startDownload)
        progressBinder(state.startDownload, state.downloadSize, state.totalSize)
        onTitleChanged(state.title)
        onInfoChanged(state.msg)
    }

    /**
     * The close button is shown only while downloading.
     */
    val onVisibleChanged = ui { isDownloading : Boolean ->
        btnClose.visibility = if (isDownloading) View.VISIBLE  else View.GONE
    }

    /**
     * Memoized on all three arguments. The percentage is rounded up: 512 of 2048 gives 25, and 1
     * of 3 gives 33.3, shown as 34. While the total is zero or less, the bar and label are left
     * unchanged, which avoids a division by zero.
     */
    val progressBinder = lambdaMemoized {  isDownloading : Boolean, progress : Int, total : Int ->

        btnUpgrade.visibility = if (isDownloading) View.GONE else View.VISIBLE

        llDownload.visibility = if (isDownloading) View.VISIBLE else View.GONE
        if (isDownloading && total > 0) {
            val _progress = (progress * 100.0f / total).ceil
            pbDownload.progress = _progress
            labDownload.setText("已下载:${_progress}%")

        }
    }

    val onTitleChanged = ui {text: String -> labTitle.text = text  }

    val onInfoChanged = ui {text: String -> txtUpgradeInfo.text = text  }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers are registered before eventSource is started, so effects caused by the first
        // events have a handler.
        this.viewModel.state.observe(this, StateObserver(this))
        this.viewModel.effects.observe(this, ::handleState)
        this.eventSource.init(this.lifecycleScope, this.viewModel)
    }

    companion object {
        const val DEFAULT_FLAG = 0

    }
}
