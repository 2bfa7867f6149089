/*
 * Orders elements by `Span` start time, ascending; each element is cast to `Span`.
 */
package app.http

import app.http.MetricsListenerFactory.Span
import java.util.Comparator

class SpanComparator<T> : Comparator<T> {
  override fun compare(o1: T, o2: T): Int = compareValues((o1 as Span).start, (o2 as Span).start)
}
