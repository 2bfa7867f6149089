package app.mvi;

import androidx.lifecycle.Observer;


/**
 * Casts each value to Effect and owner to BaseMviActivity; either mismatch throws
 * ClassCastException.
 */
public final class ActivityEffectObserver implements Observer {
    public final MviActivity owner;

    @Override
    public final void onChanged(Object effect) {
        ((MviActivity) this.owner).handleEffect((Effect) effect);
    }

    public ActivityEffectObserver(MviActivity mviActivity) {
        this.owner = mviActivity;
    }
}
