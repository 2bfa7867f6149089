package app.camera.capture

import android.view.ViewManager
import androidx.camera.view.PreviewView
import org.jetbrains.anko.custom.ankoView

/** Adds a camera preview to this layout and hands it to [init]. */
fun ViewManager.previewView(init: (PreviewView) -> Unit): PreviewView =
    ankoView({ PreviewView(it) }, theme = 0) { init(this) }

/** Adds the scan line overlay to this layout and hands it to [init]. */
fun ViewManager.scanLineView(init: (ScanLineView) -> Unit): ScanLineView =
    ankoView({ ScanLineView(it) }, theme = 0) { init(this) }
