/*
 * Fixed look for marker rows: colours, formats and flags are constants, while the padding and the
 * square picture size are converted from 8 dp and 48 dp once, in the constructor, through
 * ViewUtils.dpToPx.
 */
package core;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import de.zentedor.tools.ui.ViewUtils;

/**
 * How a marker row looks: colours, paddings, text styles and the picture's size, in pixels.
 */
public final class MarkerStyle {
    public static final int FORMAT_PLAIN = 0;
    public static final int FORMAT_HTML = 1;

    private final int padding;
    private final int imageSize;

    public MarkerStyle(final Context context) {
        this.padding = ViewUtils.dpToPx(context, 8);
        this.imageSize = ViewUtils.dpToPx(context, 48);
    }

    public final int getBackgroundColor() { return Color.WHITE; }
    /**
     * All four sides share the same padding value.
     */
    public final int getPaddingLeft() { return this.padding; }
    public final int getPaddingTop() { return this.padding; }
    public final int getPaddingRight() { return this.padding; }
    public final int getPaddingBottom() { return this.padding; }
    public final int getTitleColor() { return Color.BLACK; }
    public final int getSnippetColor() { return Color.DKGRAY; }
    public final int getTitleFormat() { return FORMAT_PLAIN; }
    /**
     * Only the snippet is flagged as HTML; the title stays plain text.
     */
    public final int getSnippetFormat() { return FORMAT_HTML; }
    public final boolean isTitleBold() { return true; }
    public final boolean isTitleItalic() { return false; }
    public final boolean isSnippetBold() { return false; }
    public final boolean isSnippetItalic() { return false; }
    public final int getImageWidth() { return this.imageSize; }
    public final int getImageHeight() { return this.imageSize; }
    public final boolean isCompact() { return false; }
    public final boolean isImageScaled() { return false; }
    /**
     * Scale width and height equal the image size, so both dimension pairs describe the same
     * square.
     */
    public final int getScaleWidth() { return this.imageSize; }
    public final int getScaleHeight() { return this.imageSize; }
    /**
     * CENTER_CROP fills the square and crops whatever does not fit its aspect ratio.
     */
    public final ImageView.ScaleType getScaleType() { return ImageView.ScaleType.CENTER_CROP; }
}
