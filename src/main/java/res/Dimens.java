/*
 * Dimension resource ids for wheel text, list item padding, thumbnails, switch margins, page
 * padding and image width. Resolve them through Resources to get pixel sizes.
 */
package res;

import de.zentedor.rwc.connect.R;

/** Dimensions. */
public final class Dimens {
    public static final int wheel_text_size = R.dimen.wheel_text_size;
    public static final int itemPadding = R.dimen.list_item_padding;
    public static final int thumbnailSize = R.dimen.thumbnail_size;
    public static final int switch_margin = R.dimen.switch_margin;
    public static final int padding = R.dimen.page_padding;
    public static final int image_width = R.dimen.image_width;
}
