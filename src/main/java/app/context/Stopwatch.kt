package app.context

/**
 * Measures elapsed time from construction or the last start() until stop();
 * toString() gives the measured time, e.g. "12.00ms".
 */
class Stopwatch {
    private var startNanos = System.nanoTime()
    private var stopNanos = -1L

    fun start() {
        startNanos = System.nanoTime()
        stopNanos = -1L
    }

    fun stop() {
        stopNanos = System.nanoTime()
    }

    val elapsedNanos: Long get() = (if (stopNanos < 0) System.nanoTime() else stopNanos) - startNanos

    override fun toString(): String =
        UnitFormatter.formatUnit(elapsedNanos, "ms", UnitFormatter.timeUnits)
}
