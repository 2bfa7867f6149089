package app.core.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.fenlenor.android.popup.Dialog;

public final class DialogSizeListener implements ViewTreeObserver.OnPreDrawListener {
    public final Dialog dialog;
    public final View view;

    // Shrinks the view to the dialog's size limits; returns false while a resize is pending.
    @Override
    public final boolean onPreDraw() {
        boolean widthFits;
        View view = this.view;
        Dialog dialog = this.dialog;
        int width = view.getWidth();
        int height = view.getHeight();
        boolean proceed = true;
        // A view not yet laid out, with zero width or height, is left alone and drawing proceeds.
        if (width <= 0 || height <= 0) {
            widthFits = true;
        } else {
            // maxWidth applies only when the view is wider; values below 1 disable it.
            if (1 <= dialog.maxWidth && dialog.maxWidth < width) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = dialog.maxWidth;
                    view.setLayoutParams(layoutParams);
                }
                // Returning false cancels this frame, so the next pass draws at the new size.
                widthFits = false;
            } else {
                widthFits = true;
            }
            // maxHeight caps height the same way; height 800 with maxHeight 600 becomes 600 and
            // skips this frame.
            if (1 <= dialog.maxHeight && dialog.maxHeight < height) {
                ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
                if (layoutParams2 != null) {
                    layoutParams2.height = dialog.maxHeight;
                    view.setLayoutParams(layoutParams2);
                }
                proceed = false;
            } else {
                proceed = widthFits;
            }
        }
        return proceed;
    }

    public DialogSizeListener(View view, Dialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }
}
