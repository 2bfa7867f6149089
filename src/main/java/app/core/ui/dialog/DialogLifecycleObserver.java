package app.core.ui.dialog;

import app.lifecycle.g_2;
import app.lifecycle.k;
import app.lifecycle.m;

import com.fenlenor.android.popup.Dialog;

import e.x.c.b0;

import java.util.ArrayList;

public final class DialogLifecycleObserver implements k {
    public static final DialogLifecycleObserver INSTANCE = new DialogLifecycleObserver();

    @Override
    public final void e(m mVar, g_2.a aVar) {
        Dialog.Companion companion = Dialog.Companion;
        // Only ON_DESTROY matters; the owner is removed from shownDialogs while holding that
        // list's lock, so other access must lock it too.
        if (aVar == g_2.a.ON_DESTROY) {
            ArrayList arrayList = Dialog.shownDialogs;
            synchronized (arrayList) {
                b0.a(arrayList).remove(mVar);
            }
        }
    }
}
