package widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/**
 * A view's saved state that wraps the state of its parent class.
 */
public abstract class NestedSavedState extends AbsSavedState {
    protected NestedSavedState(final Parcelable parentState) {
        super(parentState == null ? EMPTY_STATE : parentState);
    }

    protected NestedSavedState(final Parcel in, final ClassLoader loader) {
        super(in, loader);
    }

    public final Parcelable getParentState() {
        return getSuperState();
    }
}
