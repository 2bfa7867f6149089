package app.async;

import b.a.g.b_2;

/**
 * Cancels the gate before the handler runs; a null result becomes a failed Result with no value.
 */
public final class ResultCallback implements b_2 {
    public final Cancellable gate;
    public final ResultHandler sink;

    @Override
    public final void a(Object received) {
        this.gate.cancel();
        ResultHandler sink = this.sink;
        sink.invoke(received == null ? new Result<>(false, null, null) : new Result<>(true, received, null));
    }

    public ResultCallback(Cancellable cancellable, ResultHandler resultHandler) {
        this.gate = cancellable;
        this.sink = resultHandler;
    }
}
