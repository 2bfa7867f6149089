/*
 * Runs a flow of events on the main dispatcher and forwards each one to a listener set by init.
 */
package app.mvi.event

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

open class EventDispatcher<EVENT : Event> : EventProcessor<EVENT> {

    /**
     * Until init supplies a scope, collection runs in GlobalScope.
     */
    private var scope: CoroutineScope = GlobalScope
    private var processor: EventListener<EVENT>? = null

    override fun process(event: EVENT) {
        // Events arriving before init are dropped because the listener is still null.
        processor?.onEvent(event)
    }

    // Collects the flow on the main dispatcher and forwards every event to the processor.
    open fun dispatchEventToProcessor(flow: Flow<EVENT>) {
        // The scope is read at launch, so init must come first for the collection to be tied to
        // the given scope.
        getScope().launch(Dispatchers.Main) {
            flow.collect { process(it) }
        }
    }

    open fun init(scope: CoroutineScope, processor: EventListener<EVENT>) {
        this.scope = scope
        this.processor = processor
    }

    open fun getScope(): CoroutineScope {
        return scope
    }

}
