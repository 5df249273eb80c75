/*
 * Two callbacks, each given the WheelPicker whose touch scrolling began or ended.
 */
package wheel;

/**
 * Told when a wheel starts turning by touch and when it comes to rest.
 */
public interface WheelScrollListener {
    void onScrollStarted(WheelPicker wheel);

    void onScrollFinished(WheelPicker wheel);
}
