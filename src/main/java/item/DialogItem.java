/*
 * Base class for one field of a form dialog. Subclasses build the view in onCreateView; createView
 * keeps that view and applies the stored enabled flag to it. Because of this, setEnabled works
 * both before and after the view exists. The state and result hooks do nothing here, and after
 * release getView returns null.
 */
package item;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import core.StateBundle;

import de.zentedor.tools.ui.ItemDialog;

/**
 * One field of a form dialog: its value and its view.
 */
public abstract class DialogItem<V> implements Parcelable {
    private View view = null;
    private boolean enabled = true;

    protected abstract View onCreateView(Context context, ItemDialog dialog);

    public final View createView(final Context context, final ItemDialog dialog) {
        this.view = onCreateView(context, dialog);
        // onCreateView must return a view, because the enabled flag is applied to its result right
        // away.
        this.view.setEnabled(this.enabled);
        return this.view;
    }

    public final View getView() {
        return this.view;
    }

    public boolean isEditable() {
        return false;
    }

    public boolean isFocusable() {
        return isEditable();
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        if (this.view != null) this.view.setEnabled(enabled);
    }

    public void saveState(final StateBundle state, final String key) {}

    public void restoreState(final StateBundle state, final String key) {}

    /** Takes the view's value as the item's value. */
    public void applyResult() {}

    public final void release() {
        this.view = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
