package app.camera.capture;

import android.view.MotionEvent;
import android.view.View;

import b.d.d.t;

import f.a.j2.p;

public final class CameraTouchListener implements View.OnTouchListener {
    public final CameraController controller;
    public final t config;
    public final p channel;

    public CameraTouchListener(final CameraController controller, final t config, final p channel) {
        this.controller = controller;
        this.config = config;
        this.channel = channel;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // This always returns false, so the touch is never consumed and the view goes on handling
        // it as usual.
        return false;
    }

}
