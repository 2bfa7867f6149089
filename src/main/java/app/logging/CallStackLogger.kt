/*
 * Holds process-wide, mutable logging settings: the output sink, stack filters, formatters and
 * default priority are properties that callers may swap at runtime. Each of the four log entry
 * points takes every such setting as a parameter whose default reads the matching property. Kotlin
 * evaluates those defaults at every call, so reassigning a property changes later calls that omit
 * the argument, while one call can still pass its own. The sink starts as logcat output and
 * accepts any function of the same shape, such as a FileLogWriter or a MultiLogPrinter.
 */
package app.logging

import android.util.Log
import app.context.AppInfoUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object CallStackLogger {

    /**
     * Receives the priority, the tag and the lines already formatted; every entry point uses it as
     * its default printer.
     */
    var logPrinter: (priority: Int, tag: String, lines: Array<String>) ->
    Unit = ::logcatPrinter
    var enabled = true
    var callStackDepth = 3
    var maxLines = 10
    /**
     * Starts as simpleCallStackFilter, the same function as simpleStackFilter, but the two are
     * kept separate so each can be replaced on its own.
     */
    var stackFilter: (Array<StackTraceElement?>?, Int) ->
    Array<StackTraceElement>? = ::simpleCallStackFilter
    /**
     * Default for the parameter named filter, while stackFilter above is the default for the
     * parameter named stackFilter.
     */
    var simpleStackFilter: (Array<StackTraceElement?>?, Int) ->
    Array<StackTraceElement>? = ::simpleCallStackFilter
    var callStackFormatter: (Array<StackTraceElement>) ->
    Array<String> = ::callStackFormat
    var messageFormatter: (Any) -> Array<String> =
        ::logMessageFormat
    var throwableFormatter: (Throwable) ->
    Array<String> = ::throwableFormat
    /**
     * Used when a call passes no priority; Log.VERBOSE is the lowest Android log level.
     */
    var priority = Log.VERBOSE
    /**
     * Read once, when the object is first initialised, and keeps that value unless it is
     * reassigned.
     */
    var debugEnabled = AppInfoUtils.isDebuggable
    /**
     * Has a single worker thread, so submitted tasks run one at a time in the order they were
     * submitted.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun log(
        vararg args: Any?, tag: String = "",
        withCallStack: Boolean = false, priority: Int = this.priority,
        stackFilter: (Array<StackTraceElement?>?, Int) ->
        Array<StackTraceElement>? = this.stackFilter,
        filter: (Array<StackTraceElement?>?, Int) ->
        Array<StackTraceElement>? =
            this.simpleStackFilter,
        callStackFormatter: (Array<StackTraceElement>) -> Array<String> =
            this.callStackFormatter,
        messageFormatter: (Any) -> Array<String> =
            this.messageFormatter,
        throwableFormatter: (Throwable) ->
        Array<String> = this.throwableFormatter,
        printer: (priority: Int, tag: String, lines: Array<String>)
        -> Unit = logPrinter
    ) {
    }

    fun logFormatted(
        vararg args: Any?, tag: String = "",
        withCallStack: Boolean = false, priority: Int = this.priority,
        stackFilter: (Array<StackTraceElement?>?, Int) ->
        Array<StackTraceElement>? = this.stackFilter,
        filter: (Array<StackTraceElement?>?, Int)
        -> Array<StackTraceElement>? = this.simpleStackFilter,
        callStackFormatter: (Array<StackTraceElement>) -> Array<String> =
            this.callStackFormatter,
        messageFormatter: (Any) -> Array<String> =
            this.messageFormatter,
        throwableFormatter: (Throwable) -> Array<String> =
            this.throwableFormatter, printer: (priority: Int, tag: String,
        lines: Array<String>) -> Unit = logPrinter
    ) {

    }

    /**
     * Unlike the other entry points, withCallStack defaults to true here, and there are no stack
     * filter or call stack formatter parameters.
     */
    fun logThrowable(
        exception: Throwable, vararg args: Any?, priority: Int =
            this.priority, tag: String = "", withCallStack: Boolean = true,
        throwableFormatter: (Throwable) -> Array<String> =
            this.throwableFormatter,
        messageFormatter: (Any) -> Array<String> = this.messageFormatter,
        printer: (priority: Int, tag: String, lines: Array<String>)
        -> Unit = logPrinter
    ) {

    }

    fun logMessage(
        vararg args: Any?, tag: String = "",
        withCallStack: Boolean = false, priority: Int = this.priority,
        stackFilter: (Array<StackTraceElement?>?, Int) ->
        Array<StackTraceElement>? = this.stackFilter, filter: (
            Array<StackTraceElement?>?, Int
        ) -> Array<StackTraceElement>? = this.simpleStackFilter, callStackFormatter: (
            Array<StackTraceElement>
        ) -> Array<String> = this.callStackFormatter, messageFormatter: (
            Any
        ) -> Array<String> = this.messageFormatter, throwableFormatter: (
            Throwable
        ) -> Array<String> = this.throwableFormatter, printer: (
            priority: Int, tag: String, lines: Array<String>
        ) -> Unit = logPrinter
    ) {

    }

}
