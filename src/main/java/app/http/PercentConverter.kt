/*
 * Maps a time to its whole percent of start..end; for example, 50 in 0..200 gives 25.
 */
package app.http

class PercentConverter(private val start: Long, private val end: Long) : (Long) -> Int {
  override fun invoke(time: Long): Int = ((time - start) * 100 / (end - start)).toInt()
}
