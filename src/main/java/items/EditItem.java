/*
 * Builds a single-line EditText from a text value, a hint resource, IME options and a password
 * flag, and carries those settings through a Parcel. createFromParcel reads them in the same order
 * writeToParcel writes them: text, hint, IME options, then the flag.
 */
package items;

import android.content.Context;
import android.os.Parcel;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import c7.TextSpec;
import de.zentedor.tools.ui.ItemDialog;
import item.TextFieldItem;

/**
 * A one-line edit field of a form dialog with a hint, an IME action and an optional hidden input; its text takes the field's on a result.
 */
public final class EditItem extends TextFieldItem {
    /**
     * The read order must match writeToParcel below; otherwise values land in the wrong fields.
     */
    public static final Creator<EditItem> CREATOR = new Creator<EditItem>() {
        @Override
        public EditItem createFromParcel(final Parcel in) {
            final EditItem item = new EditItem();
            item.text.readFromParcel(in);
            item.hint = in.readInt();
            item.imeOptions = in.readInt();
            // The flag travels as 1 or 0.
            item.password = in.readInt() != 0;
            return item;
        }

        @Override
        public EditItem[] newArray(final int size) {
            return new EditItem[size];
        }
    };

    private int hint = 0;
    private int imeOptions = 0;
    private boolean password = false;

    public final EditItem setHint(final int resId) {
        this.hint = resId;
        return this;
    }

    public final EditItem setImeOptions(final int imeOptions) {
        this.imeOptions = imeOptions;
        return this;
    }

    /** Hides the typed text. */
    public final EditItem setPassword() {
        this.password = true;
        return this;
    }

    public final TextSpec getText() {
        return this.text;
    }

    @Override
    protected View onCreateView(final Context context, final ItemDialog dialog) {
        final EditText field = new EditText(context);
        field.setSingleLine(true);
        // A hint of 0 means no hint is set.
        if (this.hint != 0) field.setHint(this.hint);
        field.setImeOptions(this.imeOptions);
        // Without setPassword, the input type stays at the EditText default.
        if (this.password) field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The starting text is the text value resolved against the context. After recreation,
        // restoreState can replace it with the text that was typed.
        field.setText(this.text.resolve(context));
        return field;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        this.text.writeToParcel(out, flags);
        out.writeInt(this.hint);
        out.writeInt(this.imeOptions);
        out.writeInt(this.password ? 1 : 0);
    }
}
