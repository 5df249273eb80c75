/*
 * Represents a device connection with an id, a name, an image type, an optional subtitle and a
 * status, and parcels all five. Its model lives in a static map keyed by id, so every Connection
 * with the same id shares one model for the life of the process. Subclasses choose the model type
 * through createModel. getDataSource builds a page from that model, and the nested
 * UpdateParams.Task polls a channel until it is closed.
 */
package app.model;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.action.Device;
import app.action.ExtendedDevice;
import app.action.Model;
import app.action.Transport;
import app.command.Command;
import app.content.Pages;
import app.source.DataSource;
import app.tasks.TaskContext;

import items.ListItem;

import core.ThreadSafeContext;

import de.zentedor.rwc.connect.R;

import loading.Loader;

import q7.ValueSource;

/**
 * A device connection: its name, picture and state; its model is kept per id for the app's run.
 */
public class Connection implements Parcelable {
    /**
     * Access is guarded by synchronizing on the map itself in getModel. This class only adds
     * entries and never removes them.
     */
    private static final Map<String, Model> MODELS = new HashMap<>();

    /** Something that opens a page. */
    public interface PageItemModel {
        void launchActivity(Activity context, int requestCode);
    }

    public enum Status {
        idle(0), connecting(1), failed(2);

        private final int code;

        Status(final int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }

    private final String id;
    private final String name;
    private final int imageType;
    private String subtitle = null;
    private Status status = Status.idle;

    public Connection(final String id, final String name, final int imageType) {
        this.id = id;
        this.name = name;
        this.imageType = imageType;
    }

    protected Connection(final Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imageType = in.readInt();
        this.subtitle = in.readString();
        // The status travels as its ordinal, not its code, so reordering the enum constants
        // changes how existing parcels are read.
        this.status = Status.values()[in.readInt()];
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getTitle(final Context context) {
        // A null or empty name falls back to the untitled string.
        return this.name == null || this.name.isEmpty() ? context.getString(R.string.connection_untitled) : this.name;
    }

    /** The subtitle set, or the id of the device. */
    public final String getSubtitle(final ValueSource source) {
        return this.subtitle != null ? this.subtitle : source.getContext().getString(R.string.connection_subtitle, this.id);
    }

    public final int getImageType() {
        return this.imageType;
    }

    public final Status getStatus() {
        return this.status;
    }

    public final void setStatus(final Status status) {
        this.status = status;
    }

    /** The model of this connection, made on first use. */
    public final Model getModel() {
        synchronized (MODELS) {
            Model m = MODELS.get(this.id);
            // The check and the insert happen under one lock, so two threads asking for the same
            // id get the same model.
            if (m == null) MODELS.put(this.id, m = createModel());
            return m;
        }
    }

    protected Model createModel() {
        return new ExtendedDevice();
    }

    /** The content page: the connection's title over its device's values, each a row that opens to it. */
    public DataSource<TaskContext, ThreadSafeContext, Pages.Page> getDataSource() {
        return (request, context) -> {
            final List<ListItem> rows = new ArrayList<>();
            final Model m = getModel();
            // A model that is not a Device gives a page with the title and no rows, and commands
            // with no value are skipped.
            if (m instanceof Device) for (final Command c : Command.values()) {
                final String value = ((Device) m).getValue(c);
                if (value != null) rows.add(new ListItem.ExpandableItem(context.getString(c.getLabelId()), value, false));
            }
            return new Pages.Page(getTitle(context), rows);
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.id);
        out.writeString(this.name);
        out.writeInt(this.imageType);
        out.writeString(this.subtitle);
        out.writeInt(this.status.ordinal());
    }

    public static final Parcelable.Creator<Connection> CREATOR = new Parcelable.Creator<Connection>() {
        @Override
        public Connection createFromParcel(final Parcel in) {
            return new Connection(in);
        }

        @Override
        public Connection[] newArray(final int size) {
            return new Connection[size];
        }
    };

    /** Updates a channel again and again, each interval in ms. */
    public static final class UpdateParams {
        final Transport.Channel channel;
        final long interval;

        public UpdateParams(final Transport.Channel channel, final long interval) {
            this.channel = channel;
            this.interval = interval;
        }

        /** Runs until closed; true when it ended by close. */
        public static final class Task extends Loader.Task<UpdateParams, Void, Boolean, Object> implements Closeable {
            private UpdateParams params = null;
            /**
             * Volatile so that the loop sees a close made from another thread.
             */
            private volatile boolean closed = false;

            public final Task withParams(final UpdateParams params) {
                this.params = params;
                return this;
            }

            @Override
            protected final Boolean load() {
                try {
                    // The flag is checked before each update, so a close during the sleep still
                    // waits out that interval before the loop ends.
                    while (!this.closed) {
                        // withParams must be called before the task runs, because params starts
                        // out null.
                        this.params.channel.update();
                        Thread.sleep(this.params.interval);
                    }
                } catch (final InterruptedException e) {
                    // An interrupt during the sleep ends the loop with false instead of true.
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }

            @Override
            public final void close() {
                this.closed = true;
            }
        }
    }
}
