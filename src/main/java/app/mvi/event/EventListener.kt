package app.mvi.event

/**
 * Callback that EventDispatcher forwards each event to once initialised.
 */
interface EventListener<EVENT : Event> {

    fun onEvent(event: EVENT)
}
