/*
 * Saves the text of each view in a ViewArray, in slot order, together with the parent state. The
 * texts are written to the parcel after the parent's data and read back in the same order. restore
 * matches texts to views by slot, so the array passed to restore must hold the same fields in the
 * same order as when the state was saved.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import results.ViewSavedState;

/**
 * A compound view's saved state: the texts of its fields, in slot order.
 */
public final class SavedViewState extends ViewSavedState {
    private final String[] texts;

    public SavedViewState(final Parcelable superState, final View owner, final ViewArray<? extends TextView> views) {
        super(superState);
        this.texts = new String[views.items.length];
        for (int i = 0; i < this.texts.length; i++) {
            final TextView view = views.items[i];
            // An empty slot saves null, which restore then skips.
            this.texts[i] = view == null ? null : view.getText().toString();
        }
    }

    private SavedViewState(final Parcel in, final ClassLoader loader) {
        super(in, loader);
        // Reads in the order writeToParcel writes: the parent state first, then the string array.
        this.texts = in.createStringArray();
    }

    /** Puts the texts back into the fields of the same slots; missing fields are skipped. */
    public final void restore(final ViewArray<? extends TextView> views) {
        // Only the shorter length is walked, so a different array size doesn't throw; for example,
        // 3 saved texts and 2 views restore two fields.
        for (int i = 0; i < Math.min(this.texts.length, views.items.length); i++) {
            if (views.items[i] != null && this.texts[i] != null) views.items[i].setText(this.texts[i]);
        }
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeStringArray(this.texts);
    }

    /**
     * A ClassLoaderCreator, so the parent state can be unparceled with the caller's class loader;
     * the plain form passes null.
     */
    public static final Parcelable.Creator<SavedViewState> CREATOR = new Parcelable.ClassLoaderCreator<SavedViewState>() {
        @Override
        public SavedViewState createFromParcel(final Parcel in, final ClassLoader loader) {
            return new SavedViewState(in, loader);
        }

        @Override
        public SavedViewState createFromParcel(final Parcel in) {
            return new SavedViewState(in, null);
        }

        @Override
        public SavedViewState[] newArray(final int size) {
            return new SavedViewState[size];
        }
    };
}
