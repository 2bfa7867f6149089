package app.mvi.event;

import android.view.View;

import androidx.activity.ComponentActivity;

import f.a.j2.p;

public final class DeferredClickListener implements View.OnClickListener {
    public final e.x.b.a action;
    public final p flow;

    @Override
    public final void onClick(View view) {
        // action runs again on every click, so each click yields a freshly computed value.
        ComponentActivity.c_2.Q0(this.flow, this.action.invoke());
    }

    public DeferredClickListener(p pVar, e.x.b.a aVar) {
        this.flow = pVar;
        this.action = aVar;
    }
}
