/*
 * Wraps an edit field with numeric helpers: setters write numbers as text, getters parse the text
 * back, and setDecimals picks both the keyboard and the places setDoubleValue writes. One internal
 * TextWatcher forwards each finished change to the single listener unless the silent flag is set,
 * which setTextValue raises only for the length of its own setText. The static helpers add shared
 * watchers that ignore that flag and chain the Next action across fields.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field with typed values. Its listener hears each change of the text, unless the text
 * was written silently.
 */
public class CsEditText extends AppCompatEditText {
    public interface OnCsEditTextListener {
        void onTextChanged(CsEditText edit, String valueString);
    }

    private OnCsEditTextListener listener = null;
    /**
     * Places used by setDoubleValue; never negative after setDecimals.
     */
    private int decimals = 0;
    private boolean silent = false;

    public CsEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Registered in the constructor, so it comes before any watcher added later, such as those
        // of addTextListener.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

            @Override
            public void afterTextChanged(final Editable s) {
                final OnCsEditTextListener l = CsEditText.this.listener;
                // The flag is read while the change arrives, which is inside setText, so only
                // changes made during setTextValue can be silent.
                if (l != null && !CsEditText.this.silent) l.onTextChanged(CsEditText.this, s.toString());
            }
        });
    }

    public final void setOnCsEditTextListener(final OnCsEditTextListener listener) {
        this.listener = listener;
    }

    /** Decimal places of written values; more than 0 lets the user type a decimal number. */
    public final void setDecimals(final int decimals) {
        this.decimals = Math.max(0, decimals);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | (this.decimals > 0 ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
    }

    /** Writes the text; silent keeps the listener from hearing it. */
    public final void setTextValue(final boolean silent, final String value) {
        // The previous flag is restored rather than cleared, so a silent write nested in another
        // keeps the outer one silent.
        final boolean wasSilent = this.silent;
        this.silent = silent;
        setText(value == null ? "" : value);
        this.silent = wasSilent;
        // Puts the cursor after the new text.
        setSelection(length());
    }

    /** The text as a string; empty when there is none. */
    public final String getTextString() {
        return ViewUtils.getText(this);
    }

    public final void setIntValue(final boolean silent, final int value) {
        setTextValue(silent, Integer.toString(value));
    }

    public final void setDoubleValue(final boolean silent, final double value) {
        // Locale.ROOT keeps a point as the separator: with 2 decimals, 3.14159 is written as
        // "3.14".
        setTextValue(silent, String.format(java.util.Locale.ROOT, "%." + this.decimals + "f", value));
    }

    /** The typed whole number; 0 when the text is none. */
    public final int getIntValue() {
        try {
            // Whitespace is trimmed; text that does not parse, such as "" or "1.5", or lies
            // outside the int range, gives 0.
            return Integer.parseInt(getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The typed number, with a point or a comma; 0 when the text is none. */
    public final double getDoubleValue() {
        try {
            // A comma becomes a point first, so "2,5" gives 2.5; text that does not parse gives 0.
            return Double.parseDouble(getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Hears the text of several fields change. */
    public interface TextListener {
        void onTextChanged(CsEditText edit, CharSequence text, int start, int before, int count);

        void afterTextChanged(CsEditText edit, Editable text);
    }

    /** The listener hears each field's changes, silent writes included. */
    public static final void addTextListener(final TextListener listener, final CsEditText... edits) {
        // Null fields are skipped; each field gets its own watcher, which names that field to the
        // shared listener.
        for (final CsEditText edit : edits) if (edit != null) edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                listener.onTextChanged(edit, s, start, before, count);
            }

            @Override
            public void afterTextChanged(final Editable s) {
                listener.afterTextChanged(edit, s);
            }
        });
    }

    /** The Next action of each field moves to the next visible one, in the order given. */
    public static final void linkFields(final CsEditText... edits) {
        for (int i = 0; i < edits.length; i++) {
            if (edits[i] == null) continue;
            final int from = i;
            // Replaces any earlier editor action listener of the field.
            edits[i].setOnEditorActionListener((v, actionId, event) -> {
                if (actionId != android.view.inputmethod.EditorInfo.IME_ACTION_NEXT) return false;
                // Hidden fields are passed over: with fields a, b and c and b GONE, Next on a
                // focuses c. The action counts as handled only when focus moved; otherwise false
                // leaves it to the default handling.
                for (int j = from + 1; j < edits.length; j++)
                    if (edits[j] != null && edits[j].getVisibility() == VISIBLE) return edits[j].requestFocus();
                return false;
            });
        }
    }
}
