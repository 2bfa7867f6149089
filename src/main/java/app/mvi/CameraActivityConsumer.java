package app.mvi;

import androidx.lifecycle.Observer;

import com.evmedex.finance.view.camera.CameraActivity;

import app.camera.capture.CameraState;

import java.util.Objects;

public final class CameraActivityConsumer implements Observer {
    public final MviActivity activity;

    @Override
    public final void onChanged(Object state) {
        // Throws if activity is null or not a CameraActivity; the next cast fails for
        // non-CameraState values.
        Objects.requireNonNull((CameraActivity) this.activity);
        CameraState cameraState = (CameraState) state;
    }

    public CameraActivityConsumer(MviActivity mviActivity) {
        this.activity = mviActivity;
    }
}
