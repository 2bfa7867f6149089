/*
 * Gives maxAge when any listed type passes matchesType against the response type, else -1, which
 * maxAgeOf treats as no opinion.
 */
package app.http

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType

class MaxAgeRule(
	private val mediaTypes: Array<MediaType>,
	private val maxAge: Int,
) : (HttpUrl, Headers, MediaType, Long) -> Int {
	override operator fun invoke(
		url: HttpUrl,
		headers: Headers,
		responseType: MediaType,
		contentLength: Long,
	): Int {
		for (type in mediaTypes) {
			if (matchesType(responseType, type))
				return maxAge
		}
		return -1
	}
}
