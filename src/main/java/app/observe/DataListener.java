/*
 * Receives watched data when it is loaded, refreshed or changed.
 */
package app.observe;

/**
 * Told about changes of data it watches.
 */
public interface DataListener<E> {
    void onDataLoaded(E value);

    void onDataRefreshed(E value);

    void onDataChanged(E value);
}
