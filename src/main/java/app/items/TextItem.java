/*
 * Describes a single-line edit field for an item dialog and carries it across a Parcel. The text
 * spec, extra IME flags and input filters are set through chained calls before the dialog builds
 * its view, and onCreateView applies all three to a new EditText. writeToParcel and the CREATOR
 * must keep the same order: the text spec first, then the IME flags and the filter list that
 * writeFilters writes and readFilters reads back.
 */
package app.items;

import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import c7.TextSpec;
import de.zentedor.tools.ui.ItemDialog;
import item.TextFieldItem;

/**
 * An edit field of a form dialog; its data takes the field's text on a result.
 */
public final class TextItem extends TextFieldItem {
    public static final Creator<TextItem> CREATOR = new Creator<TextItem>() {
        @Override
        public TextItem createFromParcel(final Parcel in) {
            final TextItem item = new TextItem();
            item.text.readFromParcel(in);
            item.readFilters(in);
            return item;
        }

        @Override
        public TextItem[] newArray(final int size) {
            return new TextItem[size];
        }
    };

    /** The field's first text. */
    public final TextItem withText(final int resId) {
        this.text.setResId(resId);
        return this;
    }

    public final TextSpec getData() {
        return this.text;
    }

    @Override
    protected View onCreateView(final Context context, final ItemDialog dialog) {
        final EditText field = new EditText(context);
        field.setSingleLine(true);
        // The filters are copied into an array in list order, and the EditText runs them in that
        // order, so a filter added earlier also runs earlier.
        field.setFilters(this.filters.toArray(new android.text.InputFilter[0]));
        // OR keeps the EditText's default IME options and adds the item's flags on top, so with
        // imeFlags 0 the options stay unchanged.
        field.setImeOptions(field.getImeOptions() | this.imeFlags);
        field.setText(this.text.resolve(context));
        return field;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        this.text.writeToParcel(out, flags);
        writeFilters(out);
    }

    private final java.util.List<android.text.InputFilter> filters = new java.util.ArrayList<>();
    private int imeFlags = 0;

    /** IME option flags added to the field's own. */
    public final TextItem setImeFlags(final int flags) {
        this.imeFlags = flags;
        return this;
    }

    public final TextItem addFilter(final android.text.InputFilter filter) {
        this.filters.add(filter);
        return this;
    }

    /** The IME flags, then each filter's kind (1 text, 2 length with its maximum, 0 other). */
    private void writeFilters(final Parcel out) {
        out.writeInt(this.imeFlags);
        out.writeInt(this.filters.size());
        for (final android.text.InputFilter f : this.filters) {
            // Each filter gets a kind tag: a LengthFilter is 2 and is followed by its maximum, a
            // TextFilter is 1, and anything else is 0 with nothing after it.
            out.writeInt(f instanceof android.text.InputFilter.LengthFilter ? 2 : f instanceof util.StringUtils.TextFilter ? 1 : 0);
            if (f instanceof android.text.InputFilter.LengthFilter) out.writeInt(((android.text.InputFilter.LengthFilter) f).getMax());
        }
    }

    private void readFilters(final Parcel in) {
        this.imeFlags = in.readInt();
        // The count comes first. A kind-0 entry reads nothing more and adds no filter, so only
        // length and text filters come back from a parcel.
        for (int n = in.readInt(); n > 0; n--) {
            final int kind = in.readInt();
            if (kind == 2) this.filters.add(new android.text.InputFilter.LengthFilter(in.readInt()));
            else if (kind == 1) this.filters.add(new util.StringUtils.TextFilter());
        }
    }
}
