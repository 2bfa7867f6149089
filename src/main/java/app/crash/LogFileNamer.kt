/*
 * Picks a per-day file named by today's date under crashDir, ignoring priority and tag.
 */
package app.crash

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

internal object LogFileNamer : (Int, String) -> File {
    override fun invoke(priority: Int, tag: String) =
        File(CrashHandler.crashDir, SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis())) + ".log")
}
