package theme;

/**
 * The look of a list: the indicator its expandable rows show.
 */
public interface ListTheme {
    /** The indicator drawable. */
    int getIndicator();
}
