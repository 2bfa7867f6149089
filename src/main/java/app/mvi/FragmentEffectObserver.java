package app.mvi;

import androidx.lifecycle.Observer;

import app.device.miui.ToastUtil;

import java.util.Objects;

public final class FragmentEffectObserver implements Observer {
    public final MviFragment owner;

    @Override
    public final void onChanged(Object value) {
        Effect effect = (Effect) value;
        // Fails fast when owner is null or not a BaseMviFragment, even for ignored effects.
        Objects.requireNonNull((MviFragmentBase) this.owner);
        // Only toast effects are acted on; other effects are ignored.
        if (effect instanceof ToastEffect) {
            ToastUtil.INSTANCE.showToast(((ToastEffect) effect).getMsg(), 0);
        }
    }

    public FragmentEffectObserver(MviFragment mviFragment) {
        this.owner = mviFragment;
    }
}
