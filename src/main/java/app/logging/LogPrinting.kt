/*
 * Supplies the default logcat printer and a file writer that keeps one file per level name and
 * day.
 */
package app.logging

import android.util.Log
import app.context.AppContextHolder
import app.load.BindFirstArg
import app.load.BindFirstArgFn1
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

val defaultPriority = 0

/**
 * Path is resolved on every write as externalCacheDir/log/<level>_<yyyy-MM-dd>.log, so files
 * change daily with the current date.
 */
private val writeToFile = FileLogWriter { priorityId, _ ->
    File(
        AppContextHolder.application.externalCacheDir,
        "${"/log/"}${LogLevel.levelName(priorityId)}_${
            SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))
        }.log"
    )
}

fun logcatPrinter(priority: Int, tag: String, lines: Array<String>) {
    // printLine is built from Log::println, priority and tag; each line is then passed to it on
    // its own.
    val printLine = BindFirstArgFn1(BindFirstArg(Log::println, priority), tag)
    lines.forEach { printLine(it) }
}
