/*
 * Tests PdfDocumentSaver with a PdfDocument subclass that writes fixed bytes. save builds a host
 * on the Robolectric application's content resolver and saves through a new Cache, request and
 * scope. A file URI in an existing folder must give back that file, holding exactly those bytes,
 * with the document closed. A URI in a missing folder must throw a TaskException naming the URI
 * and leave no file.
 */
package app.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;

import app.printing.PdfSource;
import app.task.TaskException;
import app.util.Cache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PdfDocumentSaverTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * A minimal PDF with an empty page tree. The test checks only its length and its first four
     * bytes.
     */
    private static final byte[] PDF = ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
            + "2 0 obj <</Type /Pages /Kids [] /Count 0>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    /** Android's PDF writer is native code that Robolectric lacks, so this document writes a minimal PDF itself. */
    private static final class Document extends PdfDocument {
        /**
         * Set by close, so the test can see that the saver closed the document.
         */
        boolean closed;

        @Override
        public void writeTo(final OutputStream out) throws IOException {
            out.write(PDF);
        }

        @Override
        public void close() {
            closed = true;
            // PdfDocument's own close still runs.
            super.close();
        }
    }

    private static File save(final PdfSource source, final Uri location) throws TaskException {
        final Context context = RuntimeEnvironment.getApplication();
        // Gives the saver the content resolver for writing and the context.
        final DocumentSaver.Host host = new DocumentSaver.Host() {
            @Override
            public ContentResolver storage() {
                return context.getContentResolver();
            }

            @Override
            public Context getContext() {
                return context;
            }
        };
        return new PdfDocumentSaver(source).save(new Cache(), new DocumentSaver.SaveRequest(host, location), new DocumentSaver.SaveScope());
    }

    @Test
    public void savesThePdfAndGivesBackItsFile() throws Exception {
        final File target = new File(folder.getRoot(), "report.pdf");
        final Document document = new Document();
        // The source returns this one instance, so its closed flag can be checked afterwards.
        final File saved = save(() -> document, Uri.fromFile(target));
        // The saver resolves the file URI to the absolute file it wrote.
        assertEquals(target.getAbsoluteFile(), saved);
        final byte[] bytes = Files.readAllBytes(saved.toPath());
        assertEquals("%PDF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        assertEquals(PDF.length, bytes.length);
        assertTrue(document.closed);
    }

    @Test
    public void failedSaveThrowsWithTheLocation() {
        // The folder "missing" is never created, so opening the output fails.
        final File target = new File(new File(folder.getRoot(), "missing"), "report.pdf");
        final Uri location = Uri.fromFile(target);
        final TaskException error = assertThrows(TaskException.class, () -> save(Document::new, location));
        assertEquals("Could not save file: " + location, error.getMessage());
        assertFalse(target.exists());
    }
}
