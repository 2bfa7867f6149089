/*
 * Contract for handling a single event of the given type.
 */
package app.mvi.event

interface EventProcessor<EVENT : Event> {

    fun process(event: EVENT)
}
