// Stand-in for the app's API server (not reachable here): a small HTTP server on this machine for tests and
// the start command. It answers the endpoints of BusinessService from the data it is given, keeps what the app
// posts, and serves the files it holds (APKs, images, documents) by path.
package server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class ApiServer {
    /** The NetAppInfo JSON that `product/appVersion/compare` answers with; null answers an error code. */
    @Volatile var appInfo: String? = null
    /** (path, body) of every POST, in order. */
    val received: MutableList<Pair<String, String>> = Collections.synchronizedList(ArrayList())
    /** Files served by path, e.g. "files/app.apk". */
    val files: MutableMap<String, ByteArray> = ConcurrentHashMap()

    private var http: HttpServer? = null

    /** Starts on [port] of loopback (0: a free one) and gives the base URL, ending with "/". */
    fun start(port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/")
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val (status, type, bytes) = when {
                exchange.requestMethod == "POST" -> {
                    received.add(path to body)
                    Triple(200, "application/json", """{"code":0,"errorMsg":null,"message":"ok"}""".toByteArray())
                }
                path == "product/appVersion/compare" -> appInfo.let {
                    if (it == null) Triple(200, "application/json", """{"code":500,"msg":"no version"}""".toByteArray())
                    else Triple(200, "application/json", """{"code":0,"msg":"ok","data":$it}""".toByteArray())
                }
                else -> files[path]?.let { Triple(200, "application/octet-stream", it) }
                    ?: Triple(404, "text/plain", "not found".toByteArray())
            }
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        http = server
        return "http://127.0.0.1:${server.address.port}/"
    }

    fun stop() {
        http?.stop(0)
        http = null
    }
}
