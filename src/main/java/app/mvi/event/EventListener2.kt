package app.mvi.event

/**
 * Callback that EventDispatcher forwards each event to once initialised.
 */
interface EventListener2<EVENT : Event> {

    fun onEvent(event: EVENT)
}
