/*
 * A list row that holds one category, set at construction and returned unchanged by getCategory.
 */
package items;

import r5.WhcCategory;

/**
 * A row that shows a category level.
 */
public final class CategoryItem extends ListItem {
    private final WhcCategory category;

    public CategoryItem(final WhcCategory category) {
        this.category = category;
    }

    public final WhcCategory getCategory() {
        return this.category;
    }
}
