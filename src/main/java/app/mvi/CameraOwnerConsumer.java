package app.mvi;

import androidx.lifecycle.Observer;

/**
 * Forwards each emitted value unchanged to the owning fragment's render method.
 */
public final class CameraOwnerConsumer implements Observer {
    public final MviFragment owner;

    @Override
    public final void onChanged(Object obj) {
        this.owner.render(obj);
    }

    public CameraOwnerConsumer(MviFragment mviFragment) {
        this.owner = mviFragment;
    }
}
