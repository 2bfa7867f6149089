/*
 * Callback contract taking a tag, a typed value and a default flag, returning a Boolean.
 */
package app.helper

interface EventListener<T> {
    fun handleEvent(tag: String, value: T, default: Boolean): Boolean
}
