/*
 * Supplies the subpage header's drawable ids, style id and dimensions from the Resources captured
 * at construction. Nothing is cached, so each getter reads its resource again on every call.
 */
package config;

import android.content.Context;
import android.content.res.Resources;

import de.zentedor.rwc.connect.R;

/**
 * The subpage header's part of the launch configuration: icons, paddings, line colour and text
 * style, read from the app's resources.
 */
public final class ConfigFragments {
    private final Resources resources;

    public ConfigFragments(final Context context) {
        this.resources = context.getResources();
    }

    public final int getBackIcon() {
        return R.drawable.ic_back;
    }

    public final int getBackIconPaddingBottom() {
        // Dimension getters return whole pixels, already converted for the current display by
        // getDimensionPixelSize.
        return this.resources.getDimensionPixelSize(R.dimen.header_back_padding_bottom);
    }

    public final int getNextPageIcon() {
        return R.drawable.ic_next;
    }

    public final int getNextPageIconPaddingStart() {
        return this.resources.getDimensionPixelSize(R.dimen.header_next_padding_start);
    }

    public final int getNextPageIconPaddingVertical() {
        return this.resources.getDimensionPixelSize(R.dimen.header_next_padding_vertical);
    }

    /** Null when the header has no line. */
    public final Integer getLineColor() {
        // The boolean resource switches the line on; the two-argument getColor resolves the colour
        // without a theme and needs API 23 or later.
        return this.resources.getBoolean(R.bool.header_line) ? this.resources.getColor(R.color.header_line, null) : null;
    }

    /** 0 when subpages have no menu icon. */
    public final int getMenuIcon() {
        // Callers must read 0 as meaning no icon, not as a drawable id.
        return this.resources.getBoolean(R.bool.mainpage_menu) ? R.drawable.ic_menu : 0;
    }

    public final int getNextPageTextStyle() {
        return R.style.HeaderNextPageText;
    }
}
