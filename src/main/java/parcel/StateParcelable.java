/*
 * Lets a Parcelable restore into a fresh instance: StateCreator makes an empty object with create
 * and fills it with readFromParcel, which must read fields in the order they were written.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable that reads its state back into a new instance.
 */
public interface StateParcelable extends Parcelable {
    void readFromParcel(Parcel in);

    abstract class StateCreator<T extends StateParcelable> implements Parcelable.Creator<T> {
        protected abstract T create();

        @Override
        public final T createFromParcel(final Parcel in) {
            final T value = create();
            value.readFromParcel(in);
            return value;
        }
    }
}
