package app.async

/**
 * Takes one result value; ActivityResultAdapter implements it to convert results.
 */
fun interface ResultCallback2<T> {
    fun invoke(result: T)
}
