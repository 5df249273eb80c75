/*
 * A read-only dialog field that shows a text value in a TextView. The text value is the only thing
 * written to and read from a Parcel, so a restored label starts enabled and without a view.
 */
package items;

import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import c7.TextSpec;
import de.zentedor.tools.ui.ItemDialog;
import item.DialogItem;

/**
 * A fixed line of text in a form dialog, such as a field's label.
 */
public final class LabelItem extends DialogItem<TextSpec> {
    public static final Creator<LabelItem> CREATOR = new Creator<LabelItem>() {
        @Override
        public LabelItem createFromParcel(final Parcel in) {
            final LabelItem item = new LabelItem();
            item.text.readFromParcel(in);
            return item;
        }

        @Override
        public LabelItem[] newArray(final int size) {
            return new LabelItem[size];
        }
    };

    private final TextSpec text = new TextSpec();

    public final TextSpec getText() {
        return this.text;
    }

    @Override
    protected View onCreateView(final Context context, final ItemDialog dialog) {
        final TextView label = new TextView(context);
        // The text is resolved against the context each time a view is made, so it follows that
        // context's resources.
        label.setText(this.text.resolve(context));
        return label;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        this.text.writeToParcel(out, flags);
    }
}
