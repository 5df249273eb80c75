/*
 * Lets a caller change how each marker row of an array adapter is drawn. Implementations must
 * choose the background color and may take over image loading. By default, title and snippet
 * colors come from the item's style for the adapter's context, the special image is a fixed
 * drawable, and resource images are declined.
 */
package listview;

import android.widget.ArrayAdapter;
import android.widget.ImageView;

import core.MarkerItem;

import java.io.InputStream;

import res.Drawables;

/**
 * Styles marker rows per position; what it leaves comes from the item's own style.
 */
public interface MarkerStyler<Marker> {
    /** Color.TRANSPARENT keeps the style's background. */
    int getBackgroundColor(ArrayAdapter<?> adapter, MarkerItem<Marker> item, int position);

    /** True when the styler showed the picture itself. */
    boolean loadImage(ArrayAdapter<?> adapter, ImageView imageView, InputStream imageStream, MarkerItem<Marker> item, int position);

    default int getTitleColor(final ArrayAdapter<?> adapter, final MarkerItem<Marker> item, final int position) {
        return item.getStyle(adapter.getContext()).getTitleColor();
    }

    default int getSnippetColor(final ArrayAdapter<?> adapter, final MarkerItem<Marker> item, final int position) {
        return item.getStyle(adapter.getContext()).getSnippetColor();
    }

    default int getSpecialImageId(final ArrayAdapter<?> adapter, final MarkerItem<Marker> item, final int position) {
        return Drawables.marker_special;
    }

    default boolean loadImageResource(final ArrayAdapter<?> adapter, final ImageView imageView, final int resId, final boolean rawImage, final MarkerItem<Marker> item, final int position) {
        // The default returns false, meaning the styler did not show the resource itself.
        return false;
    }
}
