/*
 * Tells apart a page's first load, a refresh and a change of its data.
 */
package app.data;

/**
 * What happened to a page's data.
 */
public enum DataEvent {
    loaded,
    refreshed,
    changed
}
