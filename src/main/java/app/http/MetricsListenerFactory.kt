/*
 * Records per-call timing of OkHttp network phases. Each call gets a listener from `create`, which
 * writes its events into a `Timeline` kept in `timelines` under the call's hash code. Every event
 * either opens a named `Span` at the current `System.nanoTime()` or closes it, and may attach a
 * message such as a host address, byte size or status code. Failure events use a blank name, so
 * they land on whatever span was touched last.
 */
package app.http

import app.context.UnitFormatter
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap

object MetricsListenerFactory : EventListener.Factory {

  /**
   * Keyed by `call.hashCode()`; an entry is created on a call's first event, and the concurrent
   * map lets listeners of different calls insert at the same time.
   */
  internal val timelines: MutableMap<Int, Timeline> = ConcurrentHashMap()

  /**
   * The listener keeps only the call's hash code, not the `Call` itself, and uses it to find its
   * timeline.
   */
  override fun create(call: Call): EventListener = RequestEventListener(call.hashCode())

  private class RequestEventListener(private val callId: Int) : EventListener() {
    // `lazy` defers the map entry until the first event, and `getOrPut` returns the existing
    // timeline if one is already stored under this id.
    private val timeline by lazy {
      timelines.getOrPut(callId) { Timeline() }
    }

    override fun callEnd(call: Call) {
      timeline.add("Total", isStart = false)
      super.callEnd(call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
      timeline.add("Total", isStart = false, message = "Failed")
      super.callFailed(call, ioe)
    }

    override fun callStart(call: Call) {
      timeline.add("Total", isStart = true, time = System.nanoTime())
      super.callStart(call)
    }

    override fun connectEnd(
      call: Call,
      inetSocketAddress: InetSocketAddress,
      proxy: Proxy,
      protocol: Protocol?
    ) {
      timeline.add("Connect", isStart = false, message = inetSocketAddress.address.hostAddress)
      super.connectEnd(call, inetSocketAddress, proxy, protocol)
    }

    override fun connectFailed(
      call: Call,
      inetSocketAddress: InetSocketAddress,
      proxy: Proxy,
      protocol: Protocol?,
      ioe: IOException
    ) {
      // The blank name makes `Timeline.add` reuse the most recent span, so the failure message and
      // end time go onto whatever phase was running.
      timeline.add(
        "",
        isStart = false,
        message = "Failed: ${inetSocketAddress.address.hostAddress}"
      )
      super.connectFailed(call, inetSocketAddress, proxy, null, ioe)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
      timeline.add("Connect", isStart = true, time = System.nanoTime())
      super.connectStart(call, inetSocketAddress, proxy)
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
      timeline.add(
        "DNS",
        isStart = false,
        message = domainName + " / " + inetAddressList.size
      )
      super.dnsEnd(call, domainName, inetAddressList)
    }

    override fun dnsStart(call: Call, domainName: String) {
      timeline.add("DNS", isStart = true, time = System.nanoTime())
      super.dnsStart(call, domainName)
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
      timeline.add("Request Body", isStart = false, message = UnitFormatter.formatUnit(byteCount, "B", UnitFormatter.byteUnits))
      // If request headers ended at 100 and the body ends at 150, this start is ignored because
      // 150 > 100, so Waiting Response still begins at 100.
      timeline.add("Waiting Response", isStart = true, time = System.nanoTime())
      super.requestBodyEnd(call, byteCount)
    }

    override fun requestBodyStart(call: Call) {
      timeline.add("Request Body", isStart = true, time = System.nanoTime())
      super.requestBodyStart(call)
    }

    override fun requestFailed(call: Call, ioe: IOException) {
      timeline.add("", false, message = "Failed")
      super.requestFailed(call, ioe)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
      timeline.add("Request Headers", isStart = false, time = System.nanoTime())
      // Waiting Response opens once headers are sent, whether or not a body follows.
      timeline.add("Waiting Response", isStart = true, time = System.nanoTime())
      super.requestHeadersEnd(call, request)
    }

    override fun requestHeadersStart(call: Call) {
      timeline.add("Request Headers", isStart = true, time = System.nanoTime())
      super.requestHeadersStart(call)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
      timeline.add("Response Body", isStart = false, message = UnitFormatter.formatUnit(byteCount, "B", UnitFormatter.byteUnits))
      super.responseBodyEnd(call, byteCount)
    }

    override fun responseBodyStart(call: Call) {
      timeline.add("Response Body", isStart = true, time = System.nanoTime())
      super.responseBodyStart(call)
    }

    override fun responseFailed(call: Call, ioe: IOException) {
      timeline.add("", false, message = "Failed")
      super.responseFailed(call, ioe)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
      timeline.add("Response Headers", isStart = false, message = response.code.toString())
      super.responseHeadersEnd(call, response)
    }

    override fun responseHeadersStart(call: Call) {
      // Closes Waiting Response just before the response headers span opens; in the trace above, a
      // start here at 300 gives a span of 100..300.
      timeline.add("Waiting Response", isStart = false, time = System.nanoTime())
      timeline.add("Response Headers", isStart = true, time = System.nanoTime())
      super.responseHeadersStart(call)
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
      timeline.add("Secure Connect", isStart = false, time = System.nanoTime())
      super.secureConnectEnd(call, handshake)
    }

    override fun secureConnectStart(call: Call) {
      timeline.add("Secure Connect", isStart = true, time = System.nanoTime())
      super.secureConnectStart(call)
    }
  }


  class Timeline {
    val spans: MutableList<Span> = mutableListOf()

    /**
     * Picks the span to update: a blank name takes the last span, and any other name takes the
     * newest span with that name, or appends a new one if there is none.
     */
    fun add(name: String, isStart: Boolean, message: String = "", time: Long = System.nanoTime()) {

      var span = when {
        spans.isEmpty() -> Span(name).also { spans.add(it) }
        name.isBlank() -> spans.last()
        else -> spans.findLast { it.name == name } ?: Span(name).also { spans.add(it) }
      }

      // A repeated phase whose span already has both ends, such as a second Connect, gets a fresh
      // span rather than overwriting the earlier timings.
      if (span.isComplete())
        span = Span(name).also { spans.add(it) }

      // Starts keep the earliest time and ends keep the latest, so repeated events only widen a
      // span.
      if (isStart) {//开始
        if (span.start == Long.MAX_VALUE || span.start > time)
          span.start = time
      } else {//结束
        if (span.end == Long.MAX_VALUE || span.end < time)
          span.end = time
      }

      // Overwritten on every call, so start events reset the message to an empty string.
      span.message = message
    }
  }


  /**
   * `Long.MAX_VALUE` in `start` or `end` means that edge has not been recorded yet.
   */
  data class Span(
    val name: String,
    var start: Long = Long.MAX_VALUE,
    var end: Long = Long.MAX_VALUE,
    var message: String = ""
  ) {
    /**
     * A blank-named span never counts as complete, so later failure events keep updating it.
     */
    fun isComplete() = name.isNotBlank() && start != Long.MAX_VALUE && end != Long.MAX_VALUE
    override fun toString(): String {
      return "RecordItem(name=$name, start=$start, end=$end, msg=$message)"
    }
  }
}
