package app.util;

/**
 * State that a task runner shares between its tasks.
 */
public final class Cache {
}
