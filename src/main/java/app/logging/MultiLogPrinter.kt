/*
 * Fans one log call out to several printers, calling each in array order with the same priority,
 * tag and lines.
 */
package app.logging

class MultiLogPrinter(
    private val logPrinters: Array<(priority: Int, tag: String, lines: Array<String>) -> Unit>
) : (Int, String, Array<String>) -> Unit {

    override fun invoke(priority: Int, tag: String, lines: Array<String>) {
        for (printer in logPrinters) {
            printer(priority, tag, lines)
        }
    }
}
