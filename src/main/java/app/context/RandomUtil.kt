/*
 * Builds random strings from the source characters using SecureRandom; a length of zero or less
 * gives an empty string.
 */
package app.context

import java.security.SecureRandom

object RandomUtil {
	/**
	 * The result of nextInt(n) is already below n, so the modulo and the + 0 leave it as is.
	 */
	fun nextRandomIndex(n: Int) = SecureRandom().nextInt(n) % (n - 0 + 1) + 0
	fun random(length: Int, source: String = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"): String {
		return StringBuilder(length).let { sb ->
			val sourceLength = source.length
			when {
				length > 0 -> for (i in 0 until length) sb.append(source[nextRandomIndex(sourceLength)])
			}
			sb.toString()
		}
	}
}
