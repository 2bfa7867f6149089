/*
 * Reading `get` on `None` throws `NoSuchElementException`, so callers check `isDefined` first.
 * `Some` compares and hashes by its held value, which may be null.
 */
package app.load

/**
 * An optional value: either [Some] holding a value or [None].
 */
sealed class Option<out T> {

  abstract val get: T

  abstract val isDefined: Boolean

  object None : Option<Nothing>() {
    override val get: Nothing
      get() = throw NoSuchElementException("None.get()")

    override val isDefined = false

    override fun equals(other: Any?): Boolean = other is None

    /**
     * All `None` references are equal, so they share one fixed hash.
     */
    override fun hashCode(): Int = Int.MAX_VALUE
  }
  class Some<out T>(val value: T) : Option<T>() {
    override val get: T get() = value

    override val isDefined: Boolean get() = true

    override fun equals(other: Any?): Boolean = other is Some<*> && value == other.value

    /**
     * A null value counts as 0, so `Some(null)` hashes to 17.
     */
    override fun hashCode(): Int = 17 + (value?.hashCode() ?: 0)

    override fun toString(): String = StringBuilder("Some<")
      .append(value)
      .append('>')
      .toString()

  }
}
