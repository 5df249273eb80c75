package app.action;

/**
 * Something that holds a content, such as the model a binding shows.
 */
public interface ContentHolder<T> {
    /** Null while there is none. */
    T getContent();
}
