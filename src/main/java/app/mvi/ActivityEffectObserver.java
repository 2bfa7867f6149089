package app.mvi;

import androidx.lifecycle.Observer;


/**
 * Casts each value to Effect and hands it to the owner's handleEffect; a value of another
 * type throws ClassCastException.
 */
public final class ActivityEffectObserver implements Observer {
    public final MviActivity owner;

    @Override
    public final void onChanged(Object effect) {
        this.owner.handleEffect((Effect) effect);
    }

    public ActivityEffectObserver(MviActivity mviActivity) {
        this.owner = mviActivity;
    }
}
