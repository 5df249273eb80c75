package call;

/**
 * Calls that take a context and a parameter.
 */
public final class Calls {
    private Calls() {}

    /** Work on a parameter within a context. */
    public interface Call<C, R, P> {
        R call(C context, P param) throws Exception;
    }
}
