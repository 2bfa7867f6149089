// Stand-in for Huawei Cloud OBS (not reachable here): a small HTTP server on this machine for the tests.
// It answers what the served SDK (com.huaweicloud:esdk-obs-java, path-style for an IP endpoint) asks:
// initiate a multipart upload, upload a part, complete the upload, put an object; it keeps the objects and serves
// each one's bytes at endpoint/bucket/key, the url the SDK gives back.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ObsServer {
    /** The stored objects by "bucket/key". */
    val objects: MutableMap<String, ByteArray> = ConcurrentHashMap()
    /** "METHOD path?query" of every request, in order. */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    /** When set, uploads (parts and put object) are refused with 403 AccessDenied, as OBS does for keys without write rights. */
    @Volatile var refuseUploads = false

    private class Upload(val key: String, val parts: MutableMap<Int, ByteArray> = ConcurrentHashMap())
    private val uploads = ConcurrentHashMap<String, Upload>()
    private var http: HttpServer? = null

    /** Starts on [port] of loopback (0: a free one) and gives the endpoint, "http://127.0.0.1:<port>". */
    fun start(port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
        http = server
        return "http://127.0.0.1:${server.address.port}"
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /**
     * Every request is served without checking a signature or credentials, unlike OBS, which
     * refuses requests not signed with a valid access key.
     */
    private fun handle(exchange: HttpExchange) {
        val key = URLDecoder.decode(exchange.requestURI.rawPath.removePrefix("/"), "UTF-8")
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val method = exchange.requestMethod
        requests.add("$method /$key" + (exchange.requestURI.rawQuery?.let { "?$it" } ?: ""))
        val body = exchange.requestBody.readBytes()
        when {
            method == "POST" && query.containsKey("uploads") -> {
                val id = UUID.randomUUID().toString().replace("-", "")
                uploads[id] = Upload(key)
                val (bucket, objectKey) = split(key)
                xml(exchange, 200, "<InitiateMultipartUploadResult><Bucket>$bucket</Bucket><Key>${esc(objectKey)}</Key>" +
                    "<UploadId>$id</UploadId></InitiateMultipartUploadResult>")
            }
            method == "PUT" && query.containsKey("uploadId") -> {
                val upload = uploads[query["uploadId"]]
                when {
                    refuseUploads -> error(exchange, 403, "AccessDenied")
                    upload == null || upload.key != key -> error(exchange, 404, "NoSuchUpload")
                    else -> {
                        // A part sent without a readable partNumber is stored as part 0, whereas
                        // OBS accepts only part numbers from 1 to 10000.
                        upload.parts[query["partNumber"]?.toIntOrNull() ?: 0] = body
                        empty(exchange, etag(body))
                    }
                }
            }
            method == "POST" && query.containsKey("uploadId") -> {
                val upload = uploads[query["uploadId"]]
                // The completion body is read only for its part numbers, and the listed parts are
                // sorted before joining. OBS, unlike this server, also checks that the parts come
                // in ascending order and that each listed ETag matches the uploaded part.
                val listed = Regex("<PartNumber>\\s*(\\d+)\\s*</PartNumber>").findAll(String(body)).map { it.groupValues[1].toInt() }.toList()
                if (upload == null || upload.key != key) return error(exchange, 404, "NoSuchUpload")
                if (listed.isEmpty() || listed.any { it !in upload.parts }) return error(exchange, 400, "InvalidPart")
                val bytes = listed.sorted().map { upload.parts.getValue(it) }.fold(ByteArray(0)) { all, part -> all + part }
                objects[key] = bytes
                uploads.remove(query["uploadId"])
                val (bucket, objectKey) = split(key)
                val location = "http://127.0.0.1:${http!!.address.port}/$key"
                xml(exchange, 200, "<CompleteMultipartUploadResult><Location>${esc(location)}</Location><Bucket>$bucket</Bucket>" +
                    "<Key>${esc(objectKey)}</Key><ETag>${etag(bytes)}</ETag></CompleteMultipartUploadResult>")
            }
            method == "PUT" -> if (refuseUploads) error(exchange, 403, "AccessDenied") else {
                objects[key] = body
                empty(exchange, etag(body))
            }
            method == "GET" || method == "HEAD" -> {
                val bytes = objects[key] ?: return error(exchange, 404, "NoSuchKey")
                exchange.responseHeaders.add("Content-Type", "application/octet-stream")
                exchange.responseHeaders.add("ETag", etag(bytes))
                if (method == "HEAD") exchange.sendResponseHeaders(200, -1)
                else {
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    exchange.responseBody.write(bytes)
                }
            }
            else -> error(exchange, 405, "MethodNotAllowed")
        }
    }

    private fun split(key: String) = key.substringBefore('/') to key.substringAfter('/', "")

    private fun etag(bytes: ByteArray) =
        "\"" + MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) } + "\""

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun empty(exchange: HttpExchange, etag: String) {
        exchange.responseHeaders.add("ETag", etag)
        exchange.sendResponseHeaders(200, -1)
    }

    private fun xml(exchange: HttpExchange, status: Int, text: String) {
        val bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n$text").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/xml")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun error(exchange: HttpExchange, status: Int, code: String) = xml(
        exchange, status, "<Error><Code>$code</Code><Message>$code</Message><RequestId>0</RequestId></Error>"
    )
}
