/*
 * Wraps a LayoutInflater to create adapter rows. inflate uses the container for layout params
 * without attaching to it, and wrap replaces a view's params with RecyclerView ones of the given
 * size.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates an adapter's rows.
 */
public final class ViewFactory {
    private final LayoutInflater inflater;

    public ViewFactory(final LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Null for layout 0. */
    public final View inflate(final ViewGroup container, final int layoutId) {
        // 0 means no layout, so callers must handle a null view.
        return layoutId == 0 ? null : this.inflater.inflate(layoutId, container, false);
    }

    /** Gives the view RecyclerView layout params of this size. */
    public final <V extends View> V wrap(final V view, final int width, final int height) {
        view.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(width, height));
        return view;
    }
}
