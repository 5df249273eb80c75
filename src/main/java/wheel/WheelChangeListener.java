/*
 * Receives the wheel together with the previous and the new item index.
 */
package wheel;

/**
 * Told when a wheel's current item changes.
 */
public interface WheelChangeListener {
    void onChanged(WheelPicker wheel, int oldValue, int newValue);
}
