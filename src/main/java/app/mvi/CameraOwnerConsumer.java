package app.mvi;

import app.lifecycle.u;

/**
 * Forwards each emitted value unchanged to the owning fragment's render method.
 */
public final class CameraOwnerConsumer implements u {
    public final MviFragment owner;

    @Override
    public final void a(Object obj) {
        this.owner.render(obj);
    }

    public CameraOwnerConsumer(MviFragment mviFragment) {
        this.owner = mviFragment;
    }
}
