package app.result;

/**
 * The result code an item started for a result gives when it ends without setting one.
 */
public class ResultCallback {
    private final int resultCode;

    public ResultCallback(final int resultCode) {
        this.resultCode = resultCode;
    }

    public final int getResultCode() {
        return this.resultCode;
    }
}
