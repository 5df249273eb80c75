package theme;

/**
 * The look of a list: the indicator its expandable rows show.
 */
public final class ListTheme {
    private final int indicator;

    public ListTheme(final int indicator) {
        this.indicator = indicator;
    }

    /** The indicator drawable. */
    public final int getIndicator() {
        return this.indicator;
    }
}
