/*
 * Binds a call to a fixed parameter so a later caller only passes the context; exceptions from the
 * call pass through unchanged.
 */
package pipeline;

import call.Calls;

/**
 * A call bound to its parameter; only the context is still to come.
 */
public final class ParamCallable<C, R, P> {
    private final Calls.Call<C, R, P> call;
    private final P param;

    public ParamCallable(final Calls.Call<C, R, P> call, final P param) {
        this.call = call;
        this.param = param;
    }

    public final R call(final C context) throws Exception {
        return this.call.call(context, this.param);
    }
}
