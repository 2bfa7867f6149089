/*
 * Compares Android log priorities against a threshold and names them, naming any unlisted priority
 * "Assert".
 */
package app.logging

import android.util.Log

internal object LogLevel {
    /**
     * The threshold comes first, the priority second.
     */
    val levelAtLeast: (Int, Int) -> Boolean = { level, priority -> priority >= level }
    val levelName: Int.() -> String = {
        when (this) {
            Log.VERBOSE -> "Verbose"
            Log.DEBUG   -> "Debug"
            Log.INFO    -> "Info"
            Log.WARN    -> "Warn"
            Log.ERROR   -> "Error"
            else        -> "Assert"
        }
    }
}
