package app.load

/** A null value gives [Option.None], anything else [Option.Some]. */
fun <T> T?.toOption(): Option<T> = if (this == null) Option.None else Option.Some(this)

/** This option when defined, otherwise [other]. */
fun <T> Option<T>.or(other: Option<T>): Option<T> = if (isDefined) this else other

/** The held value, or [default] for None. */
fun <T> Option<T>.getOrDefault(default: T): T = if (isDefined) get else default
