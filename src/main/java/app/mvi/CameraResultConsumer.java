package app.mvi;

import app.lifecycle.u;

import app.camera.BaseMviActivity;

/**
 * Casts each value to Effect and owner to BaseMviActivity; either mismatch throws
 * ClassCastException.
 */
public final class CameraResultConsumer implements u {
    public final MviActivity owner;

    @Override
    public final void a(Object obj) {
        ((BaseMviActivity) this.owner).handleEffect((Effect) obj);
    }

    public CameraResultConsumer(MviActivity mviActivity) {
        this.owner = mviActivity;
    }
}
