/*
 * Defines a single-line form field that restores its label, input type, checker and text from a
 * Parcel and validates as the user types. onCreateView builds an EditText from those settings and
 * attaches a watcher that sets an error on text the checker refuses. The setters return the item,
 * so calls can be chained before the dialog shows it. CREATOR and writeToParcel must keep the same
 * field order.
 */
package app.item;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import c7.TextSpec;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.ItemDialog;

import item.TextFieldItem;

/**
 * A labelled text field of a form dialog with an input type; a checker marks text it refuses.
 */
public final class InputItem extends TextFieldItem {
    public static final Parcelable.Creator<InputItem> CREATOR = new Parcelable.Creator<InputItem>() {
        @Override
        public InputItem createFromParcel(final Parcel in) {
            final InputItem item = new InputItem();
            item.label = in.readInt();
            item.inputType = in.readInt();
            // The checker is itself Parcelable, so it is restored with this class's loader; a null
            // checker that was written out comes back as null.
            item.checker = in.readParcelable(InputItem.class.getClassLoader());
            // The inherited text is read last, matching writeToParcel.
            item.text.readFromParcel(in);
            return item;
        }

        @Override
        public InputItem[] newArray(final int size) {
            return new InputItem[size];
        }
    };

    /** Tells whether a text may be taken. */
    public interface Checker extends Parcelable {
        boolean isValid(String text);
    }

    private int label = 0;
    private int inputType = 0;
    private Checker checker = null;

    public final InputItem setLabel(final int resId) {
        this.label = resId;
        return this;
    }

    public final InputItem setInputType(final int inputType) {
        this.inputType = inputType;
        return this;
    }

    public final InputItem setChecker(final Checker checker) {
        this.checker = checker;
        return this;
    }

    public final TextSpec getValue() {
        return this.text;
    }

    @Override
    protected View onCreateView(final Context context, final ItemDialog dialog) {
        final EditText field = new EditText(context);
        field.setSingleLine(true);
        // Zero means unset, so the field keeps its default hint and input type.
        if (this.label != 0) field.setHint(this.label);
        if (this.inputType != 0) field.setInputType(this.inputType);
        field.setText(this.text.resolve(context));
        field.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

            @Override
            public void afterTextChanged(final android.text.Editable s) {
                // Empty text and a missing checker never show an error; otherwise the checker
                // decides on every edit.
                final boolean valid = checker == null || s.length() == 0 || checker.isValid(s.toString());
                // Passing null clears an error left over from an earlier edit.
                field.setError(valid ? null : context.getString(R.string.picker_code_invalid));
            }
        });
        return field;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(this.label);
        out.writeInt(this.inputType);
        out.writeParcelable(this.checker, flags);
        this.text.writeToParcel(out, flags);
    }
}
