/*
 * Declares a one-argument writeToParcel, without the flags parameter of Parcelable's version.
 */
package q7;

import android.os.Parcel;

/**
 * Writes itself to a Parcel.
 */
public interface ParcelWriter {
    void writeToParcel(Parcel dest);
}
