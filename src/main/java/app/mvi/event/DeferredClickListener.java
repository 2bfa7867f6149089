package app.mvi.event;

import android.view.View;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.channels.ProducerScope;

public final class DeferredClickListener implements View.OnClickListener {
    public final Function0 action;
    public final ProducerScope flow;

    @Override
    public final void onClick(View view) {
        // action runs again on every click, so each click yields a freshly computed value.
        com.kit.android.ext.ChannelsKt.trySendValue(this.flow, this.action.invoke());
    }

    public DeferredClickListener(ProducerScope flow, Function0 action) {
        this.flow = flow;
        this.action = action;
    }
}
