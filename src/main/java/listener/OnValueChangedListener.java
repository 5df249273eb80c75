/*
 * Single-method, so a lambda can adjust or keep each value a view reports.
 */
package listener;

import android.view.View;

/** Asked about each new value of a field; a non-null answer replaces it. */
public interface OnValueChangedListener<T> {
    T onValueChanged(View view, T value);
}
