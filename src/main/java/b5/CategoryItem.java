package b5;

import r5.WhcCategory;

/**
 * A row that shows a water hardness category.
 */
public final class CategoryItem implements ListItem {
    private final WhcCategory category;

    public CategoryItem(final WhcCategory category) {
        this.category = category;
    }

    public final WhcCategory getCategory() {
        return this.category;
    }
}
