/*
 * Gives the disk-cache decision when any listed type passes matchesType; null leaves the choice to
 * later rules or diskDefault.
 */
package app.http

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType

class DiskCacheRule(
	private val mediaTypes: Array<MediaType>,
	private val enabled: Boolean,
) : (HttpUrl, Headers, MediaType) -> Boolean? {
	override operator fun invoke(url: HttpUrl, headers: Headers, responseType: MediaType): Boolean? {
		for (type in mediaTypes) {
			if (matchesType(responseType, type))
				return enabled
		}
		return null
	}
}
