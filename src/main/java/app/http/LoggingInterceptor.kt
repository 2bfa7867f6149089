/*
 * Runs the request through the chain, then collects a description of the call into one list of
 * lines and passes it to CallStackLogger in a single log call. The level decides how much is
 * collected: NONE skips everything, BASE records the thread, method, URL and response code,
 * HEADERS adds both header sets, and BODY adds the request body, query parameters and response
 * body. When withTimings is set, spans kept for this call in MetricsListenerFactory.timelines are
 * drawn as a text timeline in place of the stopwatch line. A failed call is logged before its
 * IOException is rethrown.
 */
package app.http

import app.context.Stopwatch
import app.context.UnitFormatter
import app.logging.CallStackLogger
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import java.io.IOException
import java.util.concurrent.TimeUnit

class LoggingInterceptor @JvmOverloads constructor(
        val level: Level = Level.BASE
        , val withTimings: Boolean = false
        , val maxBodyLength: Int = 5 * 1024
        , val maxLines: Int = 0
        , val placement: Placement = Placement.TOP_BOTTOM
) : Interceptor {

    enum class Level {
        NONE, BASE, HEADERS, BODY
    }

    enum class Placement {
        TOP, TOP_BOTTOM, BOTTOM
    }

    /**
     * Keeps at most maxLines lines and puts one marker line, counting the dropped lines, where
     * they were; placement picks which end survives. For example, with 25 lines, maxLines 10 and
     * TOP_BOTTOM, the first 5 and last 5 remain and the marker counts 15. With an odd maxLines
     * such as 7, both halves round down to 3, so 6 lines remain and the marker counts 19.
     */
    fun truncateLines(lines: List<String>): List<String> {
        val list = ArrayList<String>(maxLines + 1)
        val len = lines.size
        // A list no longer than maxLines, or any list when maxLines is 0 or less, is copied
        // unchanged.
        if (len > maxLines && maxLines > 0)
            when (placement) {
                Placement.TOP -> {
                    list.addAll(lines.take(maxLines))
                    list.add("\t\t----此处省略" + (len - maxLines) + "行----")
                }
                Placement.TOP_BOTTOM -> {
                    list.addAll(lines.take(maxLines / 2))
                    list.add("\t\t----此处省略" + (len - maxLines / 2 * 2) + "行----")
                    list.addAll(lines.takeLast(maxLines / 2))
                }
                Placement.BOTTOM -> {
                    list.add("\t\t----此处省略" + (len - maxLines) + "行----")
                    list.addAll(lines.takeLast(maxLines))
                }
        }
        else {
            list.addAll(lines)
        }
        return list
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // NONE returns before anything is timed, collected or logged.
        if (level === Level.NONE) {
            return chain.proceed(request)
        }

        val call = chain.call()
        // 请求信息
        val messages = arrayListOf<String>()

        messages.add("执行线程: " + Thread.currentThread().name)

        // 记录请求耗时
        val stopwatch = Stopwatch()
        var response: Response? = null
        var throwable: IOException? = null
        // The IOException is caught so the call can still be logged; it is rethrown at the end of
        // intercept.
        try {
            response = chain.proceed(request)
        }
        catch (e: IOException) {
            throwable = e
        }
        // The timeline is removed before the withTimings check, so this call's entry is taken out
        // of the map whether or not timings are shown.
        val timeline = MetricsListenerFactory.timelines.remove(call.hashCode())
        if (withTimings && timeline != null) {
            if (response != null) {
                val body = response.body
                if (body != null) {
                    timeline.add("Response Body", true)
                    // Requesting Long.MAX_VALUE bytes makes the source buffer the whole body, so
                    // the "Response Body" span measures the download; the bytes stay buffered for
                    // the caller and for the body printing below.
                    body.source().request(Long.MAX_VALUE)
                    timeline.add("Response Body", false)
                }
            }
            val end = System.nanoTime()
            timeline.add("Total", false, "", end)
            // Spans still open, marked by an end of Long.MAX_VALUE, are closed at the same end
            // time as "Total" so they can be drawn.
            timeline.spans.forEach {
                if (it.end == Long.MAX_VALUE) {
                    it.end = end
                }
            }
        }
        // The stopwatch stops after the body buffering above; its text is shown only when
        // withTimings is off.
        stopwatch.stop()
        messages.add("发送请求 " + request.method + " " + request.url)

        if (withTimings) {
            // Complete spans are sorted and each becomes one line: the padded name, a bar on a
            // 50-column axis running from the earliest start to the latest end, the duration, the
            // share of that range and any message.
            val timings = timeline?.spans?.filter { it.isComplete() }?.sortedWith(SpanComparator())?.let { spans ->
                if (spans.isEmpty()) {
                    emptyList<String>()
                }
                else {
                    val start = spans.minOf { it.start }
                    val end = spans.maxOf { it.end }
                    val nameLength = spans.maxOf { it.name.length }
                    val lines = arrayListOf<String>()
                    // 将时间点换算为时间轴上的列位置
                    val column = { time: Long -> if (end > start) ((time - start) * 50 / (end - start)).toInt() else 0 }
                    val builder = StringBuffer()
                    for (span in spans) {
                        builder.setLength(0)
                        builder.append(span.name.padEnd(nameLength, ' '))
                        builder.append(" ")
                        val from = column(span.start)
                        val to = column(span.end)
                        builder.append(" ".repeat(from))
                        // At least one bar character is drawn so very short spans stay visible.
                        builder.append("═".repeat(Math.max(1, to - from)))
                        builder.append(" ")
                        builder.append(UnitFormatter.formatUnit(TimeUnit.NANOSECONDS.toNanos(span.end - span.start), "ms", UnitFormatter.timeUnits))
                        builder.append(" / ")
                        builder.append(String.format("%.2f%%", (span.end - span.start) * 100.0 / (end - start)))
                        if (!span.message.isBlank()) {
                            builder.append(" (").append(span.message).append(')')
                        }
                        lines.add(builder.toString())
                    }
                    lines
                }
            }
            if (timings != null && timings.isNotEmpty()) {
                messages.add("")
                messages.addAll(timings)
            }
        }

        // 请求头
        if ((level === Level.HEADERS || level === Level.BODY) && request.headers.size > 0) {
            messages.add("")
            messages.add("请求头：")
            for (i in 0 until request.headers.size) {
                messages.add(request.headers.name(i) + ": " + request.headers.value(i))
            }
        }

        // run gives the BODY section a label so return@run can leave it early.
        if (level === Level.BODY) run {
            // 请求体
            val body = request.body
            if (body != null) {
                messages.add("")
                val contentLength = body.contentLength()
                messages.add("请求类型: " + body.contentType())
                messages.add("请求长度: " + UnitFormatter.formatUnit(contentLength, "B", UnitFormatter.byteUnits))

                // A length of 0, or -1 when it is unknown, leaves the whole run block, so the
                // query parameters below are not listed in that case either.
                if (contentLength <= 0) { // 无请求正文
                    return@run
                }
                else if (maxBodyLength > 0 && contentLength > maxBodyLength) {
                    messages.add("\t\t----请求体大小 " + UnitFormatter.formatUnit(contentLength, "B", UnitFormatter.byteUnits) +
                            " > " + UnitFormatter.formatUnit(maxBodyLength.toLong(), "B", UnitFormatter.byteUnits) +
                            "，不予打印 ----")
                }
                else {
                    messages.add("请求体：")
                    // The body is written into a separate buffer and decoded with the charset of
                    // its content type, or UTF-8.
                    Buffer().use { buffer ->
                        body.writeTo(buffer)
                        val charset = body.contentType()?.charset() ?: Charsets.UTF_8
                        messages.addAll(truncateLines(CallStackLogger.messageFormatter(buffer.readString(charset)).toList()))
                    }
                }
            }
            // 查询参数
            request.url.let {
                val queryParamNames = it.queryParameterNames
                if (queryParamNames.isNotEmpty()) {
                    messages.add("")
                    messages.add("Url 参数：")

                    // Names are padded to the longest name so the arrows line up; only the first
                    // value of a repeated parameter is shown.
                    val size = queryParamNames.map { name -> name.length }.maxOrNull() ?: 0
                    queryParamNames.forEach { name ->
                        val blankSize = size - name.length
                        val paddingSpace = if (blankSize > 0) " ".repeat(blankSize) else ""
                        messages.add(name + paddingSpace + " => " + it.queryParameter(name))
                    }
                }
            }
        }

        // 响应信息
        if (response != null) {
            messages.add("")
            messages.add("收到响应 " + response.request.url + " (" + response.code + ")")

            // With timings on, the timeline already shows durations, so the stopwatch line is left
            // out.
            if (!withTimings) {
                messages.add(stopwatch.toString())
            }
        }

        // 响应头
        if ((level === Level.HEADERS || level === Level.BODY) && response != null && response.headers.size > 0) {
            messages.add("")
            messages.add("响应头：")
            for (i in 0 until response.headers.size) {
                messages.add(response.headers.name(i) + ": " + response.headers.value(i))
            }
        }

        if (response != null) {
            val responseBody = response.body
            if (responseBody != null && level === Level.BODY) {
                val contentLength = responseBody.contentLength()
                messages.add("")
                messages.add("响应体：")

                // An unknown length of -1 is never above the limit, so such bodies are buffered
                // and printed, limited only by truncateLines.
                if (maxBodyLength > 0 && contentLength > maxBodyLength) {
                    responseBody.contentType()?.let {
                        messages.add("响应类型：$it")
                    }

                    messages.add("\t\t----响应体大小 " + UnitFormatter.formatUnit(contentLength, "B", UnitFormatter.byteUnits) +
                            " > " + UnitFormatter.formatUnit(maxBodyLength.toLong(), "B", UnitFormatter.byteUnits) +
                            "，不予打印 ----")
                }
                else {
                    // The type and size lines built here are truncated together with the body
                    // text.
                    messages.addAll(truncateLines(
                            response.body?.let { body ->
                                val temps = arrayListOf<String>()

                                val mediaType = body.contentType()
                                if (mediaType != null) {
                                    temps.add("响应类型：$mediaType")
                                }
                                val charset = mediaType?.charset() ?: Charsets.UTF_8

                                // The whole body is buffered and then cloned, so reading the copy
                                // leaves the original bytes for whoever consumes the response.
                                var buffer: Buffer = body.source().let {
                                    it.request(Long.MAX_VALUE) // buffer the entire body.
                                    it.buffer
                                }.clone()
                                // A gzip-encoded copy is inflated into a fresh buffer, and both
                                // the compressed and inflated sizes are logged.
                                if ("gzip".equals(response.header("Content-Encoding"), true)) {
                                    val gzippedLength = buffer.size
                                    temps.add("GZIP 响应体大小：" + UnitFormatter.formatUnit(gzippedLength, "B", UnitFormatter.byteUnits))

                                    GzipSource(buffer).use { gzippedResponseBody ->
                                        buffer = Buffer()
                                        buffer.writeAll(gzippedResponseBody)
                                    }

                                    temps.add("解压后响应体大小：" + UnitFormatter.formatUnit(buffer.size, "B", UnitFormatter.byteUnits))
                                }
                                else {
                                    temps.add("响应体大小：" + UnitFormatter.formatUnit(buffer.size, "B", UnitFormatter.byteUnits))
                                }

                                // Image, audio, video and font bodies are not decoded as text; a
                                // missing media type is still printed. Blank lines are dropped.
                                if (mediaType?.type !in listOf("image", "audio", "video", "font")) {
                                    temps.addAll(CallStackLogger.messageFormatter(buffer.readString(charset)).filterNot { it matches Regex("\\s*") }
                                    )
                                }

                                temps
                            } ?: emptyList()
                    ))
                }
            }
        }

        if (throwable != null) {
            messages.add("")
            messages.addAll(CallStackLogger.throwableFormatter(throwable))
        }

        CallStackLogger.log(*messages.toTypedArray())
        messages.clear()

        // response is null only when proceed threw, so throwable then holds that exception and is
        // rethrown after logging.
        return response ?: throw throwable!!
    }
}
