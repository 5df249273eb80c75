/*
 * The three outcomes a model can report for a save.
 */
package app.action;

/**
 * How a model took a save: changed, unchanged, or refused.
 */
public enum SaveResult {
    svChanged, svUnchanged, svFailed
}
