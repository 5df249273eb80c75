/*
 * Base for one-shot save tasks. A saver holds its source until save hands it, together with the
 * cache, request and scope, to saveFile. release then drops the source whether saveFile returned
 * or threw, so a second save finds no source and fails at once. SaveRequest pairs the host screen,
 * which gives storage and context, with the target Uri.
 */
package app.pdf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import app.task.TaskException;
import app.util.Cache;

import java.io.File;

/**
 * Base of a task that saves a source's document to a chosen location, once.
 */
public abstract class DocumentSaver<S> {

    /**
     * The screen a save runs for: where it writes and its context.
     */
    public interface Host {
        ContentResolver storage();

        Context getContext();
    }

    public static final class SaveRequest {
        public final Host host;
        public final Uri location;

        public SaveRequest(final Host host, final Uri location) {
            this.host = host;
            this.location = location;
        }
    }

    /**
     * The run of the task runner that a save belongs to.
     */
    public static final class SaveScope {
    }

    private S source;

    protected DocumentSaver(final S source) {
        this.source = source;
    }

    /**
     * Drops what the saver holds; save calls it when done, also after a failure.
     */
    protected void release() {
        source = null;
    }

    protected abstract File saveFile(Cache cache, SaveRequest params, SaveScope scope, S source) throws TaskException;

    public final File save(final Cache cache, final SaveRequest params, final SaveScope scope) throws TaskException {
        // The source is read into a local before release clears the field, so saveFile keeps the
        // source it was given. An override of release that skips clearing the field lets save run
        // again.
        final S refSource = source;
        if (refSource == null) {
            throw new IllegalStateException("Already saved");
        }
        try {
            return saveFile(cache, params, scope, refSource);
        } finally {
            release();
        }
    }
}
