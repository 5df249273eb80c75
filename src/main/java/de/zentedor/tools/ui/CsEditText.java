package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field whose value can be set with the cursor after it.
 */
public final class CsEditText extends EditText {
    public CsEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** Null gives an empty field. */
    public final void setValue(final String value) {
        setText(value == null ? "" : value);
        setSelection(length());
    }
}
