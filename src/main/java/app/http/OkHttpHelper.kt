/*
 * Builds and runs HTTP requests on a shared OkHttp client and suspends until the response arrives.
 * newRequest wraps the client in an HttpRequest, and callers fill url, params, headers and
 * timeouts before calling await. await picks a client, puts params into the query string for GET
 * and into a multipart or form body, builds the request, then enqueues it; ContinuationCallback
 * resumes the coroutine, while CallCancelHandler cancels the call if the coroutine is cancelled
 * first.
 */
package app.http

import android.net.Uri
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.ByteString
import java.io.File
import java.net.URLConnection
import java.util.concurrent.TimeUnit

/**
 * OkHttp 请求帮助类
 */
object OkHttpHelper {

    // 超时时间：连接超时时间3秒 读写超时5秒
    var client: OkHttpClient = OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .build()


    /**
     * 请求实体类
     *
     * 请求方式 method：0 GET、1 POST、2 PUT、3 DELETE、4 HEAD、5 PATCH
     */
    class HttpRequest(private val client: OkHttpClient, val baseUrl: String, val method: Int) {
        // One value per header name; setting a name again replaces its value.
        val headers = mutableMapOf<String, String>()
        var url = baseUrl//请求网址
        // Kept in insertion order with duplicates allowed; each pair becomes its own query
        // parameter or body part.
        val params = mutableListOf<Pair<String, Any>>()//请求参数
        // A timeout of 0 or less leaves the client's own value in place.
        var writeTimeout = 0L//写超时毫秒
        var readTimeout = 0L//读超时毫秒

        /**等待请求结果*/
        suspend fun await(): Response {
            // The request keeps its client when no read or write timeout is set. Otherwise it
            // derives one with the timeouts set; the connect timeout and any left at 0 stay the client's.
            val callClient =
                if (readTimeout <= 0 && writeTimeout <= 0 || 0L == client.connectTimeoutMillis
                        .toLong() && readTimeout == client.readTimeoutMillis
                        .toLong() && writeTimeout == client.writeTimeoutMillis.toLong()
                ) {
                    // The client is also reused when its connect timeout is 0 and both set
                    // timeouts already equal its own.
                    client
                } else {
                    // With readTimeout 8000 and writeTimeout 0, the derived client reads for 8000
                    // ms and keeps the base client's write timeout, 5000 ms for the default
                    // client.
                    client.newBuilder()
                        .readTimeout(readTimeout.takeIf { it > 0 } ?: client.readTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                        .writeTimeout(writeTimeout.takeIf { it > 0 } ?: client.writeTimeoutMillis.toLong(), TimeUnit.MILLISECONDS).build()
                }
            var requestUrl = url
            // Every param is appended to the query string as its toString value, after any query
            // already in url.
            if (0 == method)
            {
                requestUrl = Uri.parse(requestUrl).buildUpon().also {
                    params.forEach {
                        p->it.appendQueryParameter(p.first, p.second.toString())
                    }
                }.build().toString()
            }
            var body: RequestBody? = null
            if (params.isNotEmpty())
            {
                // Any File, RequestBody, ByteArray or ByteString value makes the whole body
                // multipart/form-data; otherwise it is URL-encoded form data.
                if (params.any {
                        null != (it.second as? File) || null != (it.second as? RequestBody)
                                || null != (it.second as? ByteArray) ||null != (it.second as? ByteString)  }
                ) {
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    params.map {
                        // Each param becomes (name, filename, value): files carry their name and a
                        // content type guessed from it, falling back to application/octet-stream;
                        // byte arrays and byte strings become octet-stream bodies without a
                        // filename; other values pass through unchanged.
                        when (val value = it.second){
                            is File->Triple(it.first,value.name,
                                value.asRequestBody(
                                    (URLConnection.getFileNameMap().getContentTypeFor(value.name)
                                        ?: "application/octet-stream").toMediaTypeOrNull()))
                            is ByteArray->Triple(it.first,null,
                                value.toRequestBody("application/octet-stream".toMediaTypeOrNull(), 0, value.size))
                            is ByteString->Triple(it.first,null,
                                value.toRequestBody("application/octet-stream".toMediaTypeOrNull()))
                            else->Triple(it.first,null,value)
                        }

                    }.forEach {
                        val part = it.third
                        if (part is RequestBody) {
                            // A blank name adds the body as a part without a form field name;
                            // otherwise it is a named form field, with a filename only for files.
                            if (it.first.isBlank())
                            {
                                builder.addPart(part)
                            }
                            else
                            {
                                builder.addFormDataPart(it.first, it.second, part)
                            }
                        } else {
                            // Plain values go in as text fields through toString, so 42 is sent as
                            // "42".
                            builder.addFormDataPart(it.first, part.toString())
                        }
                    }
                    body = builder.build()
                } else {
                    val builder = FormBody.Builder()
                    params.forEach {
                        val part = it.second
                        // addEncoded treats names and values as already percent-encoded, so
                        // existing escapes are not encoded again.
                        builder.addEncoded(it.first, part.toString())
                    }
                    body = builder.build()
                }
            }
            val builder = Request.Builder().url(requestUrl)
            // POST, PUT and PATCH throw NullPointerException when no params were given; DELETE
            // sends the body or none; a code outside 0 to 5 leaves the builder's default method,
            // GET.
            when (method) {
                0 -> builder.get()
                1 -> builder.post(body ?: throw NullPointerException("RequestBody == null"))
                2 -> builder.put(body ?: throw NullPointerException("RequestBody == null"))
                3 -> builder.delete(body)
                4 -> builder.head()
                5 -> builder.patch(body ?: throw NullPointerException("RequestBody == null"))
            }
            headers.forEach { builder.addHeader(it.key, it.value) }

            return callClient.newCall(builder.build()).let {
                // A failure resumes with its IOException and a response resumes with the response;
                // if the coroutine is cancelled first, the call is cancelled.
                suspendCancellableCoroutine<Response> { cancellableContinuation ->
                    it.enqueue(ContinuationCallback(cancellableContinuation))
                    //添加invokeOnCancellation回调
                    cancellableContinuation.invokeOnCancellation(CallCancelHandler(it))
                }
            }
        }
    }

    /**
     * The method is fixed at 0, GET, and cannot change later because it is a val.
     */
    fun newRequest(url: String) = HttpRequest(client, url, 0)
}
