package app.logging

import org.json.JSONObject

/** A printer that prints nothing; CrashHandler uses it when no output is configured. */
fun noLogPrinter(priority: Int, tag: String, lines: Array<String>) = Unit

/** Keeps at most [limit] caller frames of [trace] (the frames after the logger's own). */
internal fun simpleCallStackFilter(trace: Array<StackTraceElement?>?, limit: Int): Array<StackTraceElement>? =
    trace?.filterNotNull()?.toTypedArray()?.let { trimStackTrace(it, limit) }

/** One line per frame, like a printed stack trace: "at Class.method(File.kt:12)". */
internal fun callStackFormat(trace: Array<StackTraceElement>): Array<String> =
    trace.map { "at ${it.className}.${it.methodName}(${it.fileName}:${it.lineNumber})" }.toTypedArray()

/** Strings are pretty-printed as JSON/XML when they are; collections, arrays and maps as JSON. */
internal fun logMessageFormat(message: Any): Array<String> = when (message) {
    is String -> formatLines(message)
    is Collection<*> -> toJsonArray(message).toString(4).split(System.lineSeparator(), "\n").toTypedArray()
    is Array<*> -> toJsonArray(message.asList()).toString(4).split(System.lineSeparator(), "\n").toTypedArray()
    is Map<*, *> -> JSONObject().apply { message.forEach { (k, v) -> put("${k ?: "null"}", "${v ?: "null"}") } }
        .toString(4).split(System.lineSeparator(), "\n").toTypedArray()
    else -> message.toString().split(System.lineSeparator()).toTypedArray()
}

/** The stack trace lines of the root cause. */
internal fun throwableFormat(e: Throwable): Array<String> = stackTraceLines(e)
