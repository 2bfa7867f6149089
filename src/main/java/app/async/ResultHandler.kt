/*
 * Functional interface for a callback that receives one result of type T.
 */
package app.async

fun interface ResultHandler<T> {
    fun invoke(result: T)
}
