package app.async

/**
 * Takes one result value; ActivityResultAdapter implements it to convert results.
 */
interface ResultCallback<T> {
    fun invoke(result: T)
}
