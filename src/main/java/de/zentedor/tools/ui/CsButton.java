/*
 * Shows a value followed by its unit on a button, rebuilding the text whenever either changes;
 * with no unit the value shows alone.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shows a value with its unit.
 */
public class CsButton extends AppCompatButton {
    private String value = "";
    private String unit = "";

    public CsButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setUnit(final int resId) {
        this.unit = resId == 0 ? "" : getContext().getString(resId);
        update();
    }

    public final void setValue(final String value) {
        this.value = value == null ? "" : value;
        update();
    }

    public final void setValue(final int value) {
        setValue(Integer.toString(value));
    }

    public final void setValue(final float value) {
        // One decimal in the default locale, so 12.34f shows as "12.3" or "12,3" depending on the
        // device's language.
        setValue(String.format(java.util.Locale.getDefault(), "%.1f", value));
    }

    private final void update() {
        // A value "5" with unit "kg" shows "5 kg"; an empty value shows nothing, even with a unit.
        setText(this.unit.isEmpty() || this.value.isEmpty() ? this.value : this.value + " " + this.unit);
    }
}
