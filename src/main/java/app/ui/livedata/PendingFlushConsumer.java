package app.ui.livedata;

import androidx.lifecycle.Observer;

/**
 * Ignores the received value and replays every queued value to the current observer, in queue
 * order.
 */
public final class PendingFlushConsumer implements Observer {
    public final SingleLiveEvent owner;

    @Override
    public final void onChanged(Object ignored) {
        SingleLiveEvent singleLiveEvent = this.owner;
        if (!singleLiveEvent.pendingValues.isEmpty()) {
            for (Object pending : singleLiveEvent.pendingValues) {
                Observer observer = singleLiveEvent.observer;
                if (observer != null) {
                    observer.onChanged(pending);
                }
            }
            // Cleared even when observer is null, so queued values are dropped, not kept.
            singleLiveEvent.pendingValues.clear();
        }
    }

    public PendingFlushConsumer(SingleLiveEvent singleLiveEvent) {
        this.owner = singleLiveEvent;
    }
}
