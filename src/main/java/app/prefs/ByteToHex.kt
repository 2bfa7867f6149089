/*
 * Turns the byte at an index into two lowercase hex digits; for example, -1 gives "ff" and 10
 * gives "0a".
 */
package app.prefs

class ByteToHex(private val bytes: ByteArray) : (Int) -> String {
  override fun invoke(index: Int) = bytes[index].toInt().and(0xFF).toString(16).padStart(2, '0')
}
