package model;

/**
 * One value shown by a settings panel, with its text.
 */
public class SsidValue<T> {
    private final T value;
    private final String text;

    public SsidValue(final T value, final String text) {
        this.value = value;
        this.text = text;
    }

    public final T getValue() {
        return this.value;
    }

    public final String getText() {
        return this.text;
    }
}
