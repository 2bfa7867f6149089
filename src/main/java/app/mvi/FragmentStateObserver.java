package app.mvi;

import androidx.lifecycle.Observer;

/**
 * Forwards each emitted value unchanged to the owning fragment's render method.
 */
public final class FragmentStateObserver implements Observer {
    public final MviFragment owner;

    @Override
    public final void onChanged(Object obj) {
        this.owner.render(obj);
    }

    public FragmentStateObserver(MviFragment mviFragment) {
        this.owner = mviFragment;
    }
}
