/*
 * Holds a list row's title as a string resource id and its value as ready text; both are fixed at
 * construction.
 */
package b5;

import items.ListItem;

/**
 * A row with a title text and a value.
 */
public final class DescriptionItem extends ListItem {
    private final int textResId;
    private final String text;

    public DescriptionItem(final int textResId, final String text) {
        this.textResId = textResId;
        this.text = text;
    }

    public final int getTextResId() {
        return this.textResId;
    }

    public final String getText() {
        return this.text;
    }
}
