package app.mvi;

import androidx.lifecycle.Observer;

/**
 * Forwards each emitted value unchanged to the owning fragment's render method.
 */
public final class FragmentStateObserver implements Observer {
    public final MviFragment owner;

    @Override
    public final void onChanged(Object state) {
        this.owner.render(state);
    }

    public FragmentStateObserver(MviFragment mviFragment) {
        this.owner = mviFragment;
    }
}
