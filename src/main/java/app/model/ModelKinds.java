/*
 * Marker types only; callers test content with instanceof, no methods involved.
 */
package app.model;

/**
 * Kinds a model's content can be of, told apart by instanceof.
 */
public final class ModelKinds {
    private ModelKinds() {}

    /** Content that has a page of its own to open. */
    public interface Openable {
    }
}
