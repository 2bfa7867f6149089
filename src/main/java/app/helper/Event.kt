/*
 * Pairs a string tag with a payload of any type as an immutable event.
 */
package app.helper

data class Event(val tag: String, val msg: Any)
