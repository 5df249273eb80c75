/*
 * Requests an installation's pipe tree. All of its state is the entity selector held by the
 * parent, so it parcels nothing of its own.
 */
package app.request;

import android.os.Parcel;

import query.Selector;

/**
 * Loads an installation's pipe tree (endpoint 4).
 */
public final class PipeTreeRequest extends EntityRequest {
    public static final Creator<PipeTreeRequest> CREATOR = new Creator<PipeTreeRequest>() {
        @Override
        public final PipeTreeRequest createFromParcel(final Parcel source) {
            return new PipeTreeRequest(source);
        }

        @Override
        public final PipeTreeRequest[] newArray(final int size) {
            return new PipeTreeRequest[size];
        }
    };

    /** The installation's tree; null loads the server's default installation. */
    public PipeTreeRequest(final String installation) {
        super(Selector.entity(installation));
    }

    /**
     * Reads only the parent's state, as nothing else is written.
     */
    private PipeTreeRequest(final Parcel source) {
        super(source);
    }
}
