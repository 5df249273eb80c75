/*
 * Single-method source of a built result, which callers read through getResult.
 */
package app.task;

/**
 * Gives the result it built.
 */
public interface ResultSource<Result> {
    Result getResult();
}
