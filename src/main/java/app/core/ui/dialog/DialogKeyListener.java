package app.core.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.fenlenor.android.popup.Dialog;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final Dialog dialog;

    // Consumes the back key when the dialog is not cancelable.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        Dialog dialog = this.dialog;
        // Key code 4 is KEYCODE_BACK; returning true consumes it, so cancelable dialogs keep
        // default back handling.
        return keyCode == KeyEvent.KEYCODE_BACK && !dialog.cancelable;
    }

    public DialogKeyListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
