/*
 * Saves a PdfSource by passing itself to FileAccess.save as the stream writer and returning the
 * resolved destination file. write streams the PdfDocument into the given output and closes the
 * document. The output field holds the stream only while writing, so release can close a stream
 * left open when writing fails.
 */
package app.pdf;

import android.annotation.TargetApi;
import android.graphics.pdf.PdfDocument;
import android.os.Build;

import app.core.FileAccess;
import app.core.IoUtils;
import app.platform.Analytics;
import app.printing.PdfSource;
import app.task.StreamTask;
import app.task.TaskException;
import app.util.Cache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * PdfDocument requires API level 19.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class PdfDocumentSaver extends DocumentSaver<PdfSource> implements StreamTask.Writer<OutputStream, PdfSource> {

    private Closeable output = null;

    public PdfDocumentSaver(final PdfSource source) {
        super(source);
    }

    @Override
    protected final void release() {
        // The field is cleared before closing, so a repeated release does not close the same
        // stream twice.
        final Closeable refOut = output;
        output = null;
        if (refOut != null) {
            IoUtils.close(refOut, false);
        }
        super.release();
    }

    @Override
    public final void write(final OutputStream output, final PdfSource source) throws IOException {
        // Remembered until writeTo finishes; if writeTo throws, the field stays set and release
        // closes the stream.
        this.output = output;
        final PdfDocument document = source.getDocument();
        document.writeTo(output);
        document.close();
        this.output = null;
    }

    @Override
    protected final File saveFile(final Cache cache, final SaveRequest params, final SaveScope scope, final PdfSource source) throws TaskException {
        if (FileAccess.save(source, params.host.storage(), params.location, false, false, this)) {
            // Runs only after a successful save, resolving the same location to a File.
            return Analytics.toFile(FileAccess.resolve(params.host.getContext(), params.location, true));
        } else {
            throw new TaskException("Could not save file: " + params.location.toString()).build();
        }
    }
}
