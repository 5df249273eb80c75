/*
 * Base class for view saved states that chains to the parent class's state through AbsSavedState.
 * Subclasses add their own fields and write them after calling super. The parcel constructor lets
 * a subclass restore using the class loader its creator receives.
 */
package results;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/**
 * A view's saved state that wraps the state of its parent class.
 */
public abstract class ViewSavedState extends AbsSavedState {
    protected ViewSavedState(final Parcelable parentState) {
        // AbsSavedState rejects a null parent state, so null is replaced by EMPTY_STATE, its
        // marker for no parent state.
        super(parentState == null ? EMPTY_STATE : parentState);
    }

    protected ViewSavedState(final Parcel in, final ClassLoader loader) {
        super(in, loader);
    }

    public final Parcelable getParentState() {
        return getSuperState();
    }
}
