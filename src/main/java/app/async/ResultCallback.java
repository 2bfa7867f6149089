package app.async;

import androidx.activity.result.ActivityResultCallback;

/**
 * Cancels the gate before the handler runs; a null result becomes a failed Result with no value.
 */
public final class ResultCallback<O> implements ActivityResultCallback<O> {
    public final Cancellable gate;
    public final ResultHandler sink;

    @Override
    public final void onActivityResult(O received) {
        this.gate.cancel();
        sink.invoke(received == null ? new Result<>(false, null, null) : new Result<>(true, received, null));
    }

    public ResultCallback(Cancellable cancellable, ResultHandler resultHandler) {
        this.gate = cancellable;
        this.sink = resultHandler;
    }
}
