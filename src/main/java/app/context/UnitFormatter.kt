/*
 * Scales a count into the largest fitting unit from an ordered table and prints it with two
 * decimals in the default locale.
 */
package app.context

import java.util.concurrent.TimeUnit

object UnitFormatter {
	val byteUnits = arrayOf("B" to 1024L, "KB" to 1024L, "M" to 1024L, "G" to 1024L)
	val timeUnits = arrayOf("ns" to TimeUnit.MILLISECONDS.toNanos(1), "ms" to TimeUnit.SECONDS.toMillis(1), "s" to TimeUnit.MINUTES.toSeconds(1), "m" to TimeUnit.HOURS.toMinutes(1), "h" to TimeUnit.DAYS.toHours(1), "d" to 0L)

	fun formatUnit(value: Long, minUnit: String, units: Array<out Pair<String, Long>>): String {
		val minUnitIndex = units.indexOfFirst { (unit, _) -> unit == minUnit }
		var result = value.toDouble()
		var resultUnit = units.first().first
		// Each step divides by the previous entry's number while the value exceeds 90% of it or
		// minUnit is not yet reached. For example, 2048 with B gives 2.00KB, and 100 with KB gives
		// 0.10KB. The last entry's number is never read.
		run loop@{ (1 until units.size).forEach { index -> val unit = units[index - 1].second; if (result > unit * 0.9 || index - 1 < minUnitIndex) { result /= unit;resultUnit = units[index].first } else return@loop } }
		return String.format("%.2f%s", result, resultUnit)
	}
}
