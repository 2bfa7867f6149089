/*
 * Touch listener holding a controller, preview and producer scope, yet onTouch uses none of them.
 */
package app.camera.capture;

import android.view.MotionEvent;
import android.view.View;

import androidx.camera.view.PreviewView;

import kotlinx.coroutines.channels.ProducerScope;

public final class CameraTouchListener implements View.OnTouchListener {
    public final CameraController controller;
    public final PreviewView previewView;
    public final ProducerScope channel;

    public CameraTouchListener(final CameraController controller, final PreviewView previewView, final ProducerScope channel) {
        this.controller = controller;
        this.previewView = previewView;
        this.channel = channel;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // Returning false leaves every event unconsumed, so normal touch handling continues.
        return false;
    }

}
