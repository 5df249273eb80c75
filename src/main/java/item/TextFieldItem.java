/*
 * Gives editable dialog fields a shared text value tied to an EditText view. The typed text is
 * saved under the given key and put back on restore, and applyResult copies it into the value.
 * Every step is skipped while no view exists.
 */
package item;

import android.widget.EditText;

import c7.TextSpec;
import core.StateBundle;

/**
 * A one-line edit field of a form dialog over a text: the typed text is kept across recreation and taken on a result.
 */
public abstract class TextFieldItem extends DialogItem<TextSpec> {
    protected final TextSpec text = new TextSpec();

    private EditText field() {
        return (EditText) getView();
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void saveState(final StateBundle state, final String key) {
        if (field() != null) state.toBundle().putString(key, field().getText().toString());
    }

    @Override
    public void restoreState(final StateBundle state, final String key) {
        final String text = state.toBundle().getString(key);
        // A missing key leaves the field's current text untouched.
        if (text != null && field() != null) field().setText(text);
    }

    @Override
    public void applyResult() {
        if (field() != null) this.text.setText(field().getText().toString());
    }
}
