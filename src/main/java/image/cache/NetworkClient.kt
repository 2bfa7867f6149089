/*
 * Builds an OkHttp client whose timeouts are given in milliseconds, defaulting to 5 seconds for
 * connecting and 15 seconds for reads and writes.
 */
package image.cache

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class NetworkClient(
    connectTimeout: Long = 5000L,
    readTimeout: Long = 15000L,
    writeTimeout: Long = 15000L
) {
    init {
        OkHttpClient.Builder().apply {
            connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
        }.build()
    }

}
