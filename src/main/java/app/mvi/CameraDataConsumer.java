package app.mvi;

import app.lifecycle.u;

import app.device.miui.ToastUtil;

import java.util.Objects;

public final class CameraDataConsumer implements u {
    public final MviFragment owner;

    @Override
    public final void a(Object obj) {
        Effect effect = (Effect) obj;
        // Fails fast when owner is null or not a BaseMviFragment, even for ignored effects.
        Objects.requireNonNull((BaseMviFragment) this.owner);
        // Only toast effects are acted on; other effects are ignored.
        if (effect instanceof ToastEffect) {
            ToastUtil.show(ToastUtil.INSTANCE, ((ToastEffect) effect).message, 0, 2);
        }
    }

    public CameraDataConsumer(MviFragment mviFragment) {
        this.owner = mviFragment;
    }
}
