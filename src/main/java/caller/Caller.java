package caller;

/**
 * Whoever a loader runs for; loaders hand it on to their converters.
 */
public interface Caller {
}
