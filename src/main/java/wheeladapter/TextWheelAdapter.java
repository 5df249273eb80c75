/*
 * Supplies a wheel's rows by inflating the layout, or reusing a given view, and setting the text
 * view inside it to the subclass's text for that index. It also keeps a text size for the caller
 * and looks up the text colour from resources.
 */
package wheeladapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zentedor.rwc.connect.R;

/**
 * Gives a wheel its rows: a layout whose text view shows the item's text.
 */
public abstract class TextWheelAdapter {
    protected final Context context;
    private final int layoutResource;
    private final int textViewId;
    /**
     * Stays 0 until setTextSize is called, so getTextSize returns 0 before then.
     */
    private float textSize = 0f;

    protected TextWheelAdapter(final Context context, final int layoutResource, final int textViewId) {
        this.context = context;
        this.layoutResource = layoutResource;
        this.textViewId = textViewId;
    }

    /** The number of rows: none here; a subclass that holds items counts them. */
    public int getCount() {
        return 0;
    }

    /**
     * getItemView calls this once per row, with the same index it was given.
     */
    protected abstract CharSequence getItemText(int index);

    /** The row of the item; the convert view is reused when given. */
    public View getItemView(final int index, final View convertView, final ViewGroup parent) {
        // A reused view must come from the same layout, since the text view is looked up by
        // textViewId and cast to TextView; a missing id or another view type fails at that line.
        final View view = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(this.layoutResource, parent, false);
        // Inflating with a null parent leaves the view without layout params, so it gets full
        // width and wrap-content height; params that are already set are kept.
        if (view.getLayoutParams() == null) view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(this.textViewId)).setText(getItemText(index));
        return view;
    }

    /** In pixels. */
    public final void setTextSize(final float size) {
        this.textSize = size;
    }

    public final float getTextSize() {
        return this.textSize;
    }

    public final int getTextColor() {
        // Read from the context on each call rather than stored, so it follows the current
        // resources.
        return this.context.getColor(R.color.wheel_text);
    }

    public final int getTextViewId() {
        return this.textViewId;
    }
}
