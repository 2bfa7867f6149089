/*
 * Uncaught-exception handler that writes a boxed crash report to the configured printers and then
 * may pass the error on to the earlier default handler. The report covers the device, memory,
 * process, package and stack trace. The printer is built on the first crash from logcatEnabled and
 * crashDir, so changing those settings later has no effect once logPrinter is set. crashFilter
 * decides the hand-off and by default follows defaultHandlerEnabled.
 */
package app.crash

import android.os.Build
import android.util.Log
import app.context.DeviceInfo
import app.context.ProcessInfo
import app.context.UnitFormatter
import app.context.AppContextHolder.application
import app.logging.FileLogWriter
import app.logging.MultiLogPrinter
import app.logging.buildBoxTable
import app.logging.logcatPrinter
import app.logging.noLogPrinter
import app.logging.stackTraceLines
import java.io.File

/**
 * 崩溃处理器。
 */
object CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * Set this from outside to bypass the logcat and file selection below; when it is null, it is
     * built on the first crash.
     */
    var logPrinter: ((Int, String, Array<String>) -> Unit)? = null

    /** 错误日志目录，不输出到文件可在外部设置为""。 */
    var crashDir = File(application.externalCacheDir, "crash").absolutePath

    /** 错误日志是否输出到Logcat。 */
    var logcatEnabled = true

    /** 是否交给默认的错误处理器处理，一般是显示闪退弹窗。 */
    var defaultHandlerEnabled = true

    /**
     * Captured when the object is initialised, so it is the default handler that was set before
     * then; null means no hand-off.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    var crashFilter = object : CrashFilter {
        override fun shouldIgnore(thread: Thread, error: Throwable) = !defaultHandlerEnabled
    }

    override fun uncaughtException(thread: Thread, error: Throwable) {
        if (logPrinter == null) {
            val printers = mutableListOf<(Int, String, Array<String>) -> Unit>()
            if (logcatEnabled) printers += ::logcatPrinter
            if (crashDir.isNotBlank()) {
                printers += FileLogWriter(LogFileNamer)
            }
            // A single printer is used directly, and two are wrapped in MultiLogPrinter; for
            // example, logcat on with a blank crashDir gives just logcatPrinter.
            logPrinter = when {
                printers.isEmpty() -> ::noLogPrinter
                else -> printers.toTypedArray().let { if(it.size == 1) it[0] else MultiLogPrinter(it) }
            }
        }

        (logPrinter ?: ::noLogPrinter).let { printer ->
            if (printer != ::noLogPrinter) {
                val lines = mutableListOf<String>()
                lines += "设备名称：${DeviceInfo.model}"
                lines += "品牌　　：${DeviceInfo.brand}"
                lines += "系统版本：${DeviceInfo.systemVersion}"
                lines += "屏幕尺寸：${DeviceInfo.screenWidth()} * ${DeviceInfo.screenHeight()}"
                // Used memory is the total heap minus free memory, shown as a share of max; for
                // example, 64 MiB of 256 MiB gives 25.0%.
                val maxMemory = Runtime.getRuntime().maxMemory()
                val useMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
                lines += StringBuilder("内存　　：")
                    .append(UnitFormatter.formatUnit(useMemory, "B", UnitFormatter.byteUnits))
                    .append(" / ")
                    .append(UnitFormatter.formatUnit(maxMemory, "B", UnitFormatter.byteUnits))
                    .append(" = ").append(useMemory * 100.0f / maxMemory).append('%')
                    .toString()
                lines += "处理器　：" + cpuInfo.value
                lines += "进程名　：" + ProcessInfo.processName
                lines += "程序包名：" + application.packageName
                lines += "程序版本：${application.packageManager.getPackageInfo(application.packageName, 0).versionName}"
                if (thread.name.isNotBlank()) {
                    lines += "异常线程：${thread.name}"
                }
                lines += "异常信息："
                lines += stackTraceLines(error)
                buildBoxTable(listOf(lines.toTypedArray())).let {
                    printer(Log.ERROR, "Logger_Crash", it)
                }
            }
        }

        // Logging runs before this hand-off, so the report is written whatever the default handler
        // then does.
        if (!crashFilter.shouldIgnore(thread, error)) {
            defaultHandler?.uncaughtException(thread, error)
        }
    }

    /**
     * Computed once, for example "arm64-v8a armeabi-v7a 8核".
     */
    private val cpuInfo = lazy {
        Build.SUPPORTED_ABIS
            .joinToString(" ") + " " + Runtime.getRuntime().availableProcessors() + "核"
    }

    interface CrashFilter {
        /** 是否忽略异常，不让系统显示弹窗 */
        fun shouldIgnore(thread: Thread, error: Throwable): Boolean
    }
}
