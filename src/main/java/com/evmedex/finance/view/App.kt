/*
 * Sets up process-wide state when the application starts. It stores the application context and
 * package name in shared holders, configures screen-density scaling against a 375 by 1128 design
 * size, and sets up logging and activity-lifecycle tracking. It also maps route patterns to their
 * screens. The order in onCreate matters, because later steps read AppContextHolder.application,
 * which is assigned first. The companion object exposes a lazily created coroutine scope on the
 * main dispatcher, backed by a job that onTerminate cancels.
 */
package com.evmedex.finance.view

import android.app.Application

import androidx.multidex.MultiDexApplication

import com.evmedex.finance.view.camera.CameraActivity
import com.evmedex.finance.view.web.WebFragment

import app.camera.ForegroundLocationObserver
import app.context.AppContextHolder
import app.context.AppInfoUtils
import app.context.AppPackage
import app.context.ScreenDensity
import app.logging.CallStackLogger
import app.permission.LifecycleManager
import app.router.Route as RoutePattern
import app.router.RouteRegistry as Router

import kotlinx.coroutines.SupervisorJob

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        instance = this
        AppContextHolder.application = applicationContext.applicationContext as Application
        AppPackage.packageName = packageName

        // 屏幕适配：设计尺寸与模式
        ScreenDensity.designWidth = 375f
        ScreenDensity.designHeight = 1128f
        require(0 in arrayOf(0, 1)) { "mode 必须为 [0, 1]，当前值为 0" }
        ScreenDensity.mode = 0
        ScreenDensity.init(AppContextHolder.application)
        AppContextHolder.application.registerActivityLifecycleCallbacks(ScreenDensity.activityCallbacks)

        CallStackLogger.priority = 0
        CallStackLogger.enabled = false

        registerActivityLifecycleCallbacks(LifecycleManager.ActivityTracker)
        // Lifecycle polling is switched on only for debuggable builds.
        LifecycleManager.polling = AppInfoUtils.isDebuggable
        val set = LinkedHashSet<String>()
        // The observer gets a fresh empty set that is not kept anywhere in this class.
        LifecycleManager.addActivityListener(ForegroundLocationObserver(set))

        // 注册路由
        Router.register(RoutePattern("scan"), CameraActivity::class)
        Router.register(RoutePattern("web?url=LS&title=-LS&safeArea=-Z"), WebFragment::class)
        Router.register(RoutePattern("webContainer?url=LS&title=-LS&safeArea=-Z"), WebActivity::class)
    }


    ///////////////////////////////////////////////////////////////////////////
    // 创建进程级协程 App Scope
    ///////////////////////////////////////////////////////////////////////////

    companion object {

        /**
         * 进程级[Job]
         */
        private val appJob: Job by lazy {
            // Because this is a SupervisorJob, a failing child coroutine does not cancel its
            // siblings or the scope.
            SupervisorJob()
        }

        /**
         * 进程级协程
         */
        val appScope: CoroutineScope by lazy {
            // Both values are lazy, so the job and scope are created on first access. Work
            // launched here runs on the main thread unless it switches dispatcher.
            CoroutineScope(appJob + Dispatchers.Main)
        }

        lateinit var instance: App
            private set
    }
    /**
     * Android calls onTerminate only in emulated process environments, so this cancellation cannot
     * be relied on to run on real devices.
     */
    override fun onTerminate() {
        super.onTerminate()

        // 关闭Scope和Job
        appJob.cancel()
    }

}
