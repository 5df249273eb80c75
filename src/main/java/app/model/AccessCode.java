/*
 * Checks and normalises device access codes, and offers a dialog input checker built on the same
 * test.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import app.item.InputItem;

/**
 * A device's access code, printed on it and in its QR code: 8 to 16 letters and digits; dashes
 * and spaces between them are allowed.
 */
public final class AccessCode {
    private AccessCode() {}

    /** The code in capitals without separators, or null when it is no access code. */
    public static final String normalize(final String code) {
        // Whitespace and dashes are dropped and letters are upper-cased with the root locale. For
        // example, " ab12-cd34 ef" becomes AB12CD34EF, which has ten characters and passes. Null
        // becomes an empty string and fails.
        final String plain = code == null ? "" : code.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
        return plain.matches("[A-Z0-9]{8,16}") ? plain : null;
    }

    /** Accepts only access codes in the code field. */
    public static final class Checker implements InputItem.Checker {
        public static final Parcelable.Creator<Checker> CREATOR = new Parcelable.Creator<Checker>() {
            @Override
            public Checker createFromParcel(final Parcel in) {
                return new Checker();
            }

            @Override
            public Checker[] newArray(final int size) {
                return new Checker[size];
            }
        };

        @Override
        public final boolean isValid(final String text) {
            return normalize(text) != null;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * The checker has no state, so nothing is written to the parcel and the creator makes a
         * fresh one.
         */
        @Override
        public final void writeToParcel(final Parcel out, final int flags) {}
    }
}
