package app.core.ui.dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.fenlenor.android.popup.Dialog;

import kotlin.jvm.internal.TypeIntrinsics;

import java.util.ArrayList;

public final class DialogLifecycleObserver implements LifecycleEventObserver {
    public static final DialogLifecycleObserver INSTANCE = new DialogLifecycleObserver();

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_DESTROY matters; the owner is removed from shownDialogs while holding that
        // list's lock, so other access must lock it too.
        if (event == Lifecycle.Event.ON_DESTROY) {
            ArrayList arrayList = Dialog.shownDialogs;
            synchronized (arrayList) {
                TypeIntrinsics.asMutableCollection(arrayList).remove(source);
            }
        }
    }
}
