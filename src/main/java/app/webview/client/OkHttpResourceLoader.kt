/*
 * Fetches a WebView resource with OkHttp on the calling thread and converts the reply into a
 * WebResourceResponse, forwarding the request headers and copying the status, reason and response
 * headers. A missing body or any exception yields null, which ResourceInterceptClient treats as
 * not handled.
 */
package app.webview.client

import android.webkit.WebResourceResponse
import app.logging.CallStackLogger
import okhttp3.OkHttpClient
import okhttp3.Request

class OkHttpResourceLoader(private val client: OkHttpClient) : ResourceLoader {
    override fun loadResource(url: String, headers: Map<String, String>): WebResourceResponse? {
        return try {
            val request = Request.Builder().get().url(url).apply {
                headers.forEach {
                    addHeader(it.key, it.value)
                }
            }.build()

            // Blocking call; on success the body stream stays open and is handed to the WebView to
            // read.
            val response = client.newCall(request).execute()
            // A non-2xx response is closed and returns null, so the WebView loads the resource itself.
            if (response.isSuccessful) {
                response.body?.let { body ->
                    val contentType = body.contentType()
                    // Example: "text/html; charset=ISO-8859-1" gives mime "text/html" and charset
                    // "ISO-8859-1"; with no content type, mime is empty and charset is UTF-8.
                    val mime = contentType?.run { "${type}/${subtype}" } ?: ""
                    val charset = contentType?.charset(Charsets.UTF_8)?.toString() ?: "UTF-8"
                    val res = WebResourceResponse(mime, charset, body.byteStream())
                    // setStatusCodeAndReasonPhrase rejects an empty reason phrase, and HTTP/2
                    // responses carry no message, hence the "OK" fallback.
                    res.setStatusCodeAndReasonPhrase(
                        response.code,
                        response.message.takeIf { it.isNotBlank() } ?: "OK",
                    )
                    // Header pairs go through Kotlin's toMap, so a repeated header name keeps only
                    // its last value.
                    res.setResponseHeaders(response.headers.toMap())
                    res
                }
            } else {
                response.close()
                null
            }
        } catch (e: Exception) {
            CallStackLogger.logThrowable(e, url)
            null
        }
    }

}
