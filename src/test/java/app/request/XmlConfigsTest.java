/*
 * Drives the code lookup of XmlConfigs.TextRequest against the rule's server. lookup launches the
 * request's progress page from the main activity, resolve waits for that page to end and turns its
 * result into a DocumentItem, and shownMessage opens the dialog host that a failed lookup starts.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import app.AppTests;
import app.info.DocumentItem;

import config.ConnectionSettings;

import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.tools.ui.CsReflectedActivity;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import results.ActivityResultData;


@RunWith(RobolectricTestRunner.class)
public final class XmlConfigsTest {
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();

    /** Starts the lookup's progress page as the app does. */
    private Activity lookup(final String code) {
        // Robolectric only records this start, so the page is then built by hand from the recorded
        // intent.
        new XmlConfigs.TextRequest(code).buildDialog().launch(app.main, 7);
        final Intent intent = shadowOf(app.main).getNextStartedActivityForResult().intent;
        final ActivityController<CsReflectedActivity.SimpleActivity.OsTransparent> page = Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.OsTransparent.class, intent);
        // The page's result needs a calling activity, or resolve would have no result code or
        // intent to read back.
        shadowOf(page.get()).setCallingActivity(app.main.getComponentName());
        return page.setup().get();
    }

    /** Waits for the page to end and reads its result back as the caller does. */
    private DocumentItem resolve(final Activity page) throws InterruptedException {
        // Polls for at most 500 rounds of 10 ms, about five seconds, and drains the main looper
        // each round so the request's posted callbacks run.
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        // A null DocumentItem from resolveDocument means the page reported no document.
        return XmlConfigs.TextRequest.resolveDocument(() -> app.main, shadowOf(page).getResultCode(), ActivityResultData.of(shadowOf(page).getResultIntent()));
    }

    /** The message of the dialog the caller was sent to. */
    private String shownMessage() {
        Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.OsLowTransparent.class, shadowOf(app.main).getNextStartedActivity()).setup();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void knownCodeGivesItsDocument() throws Exception {
        // The spaces around and inside the code do not reach the name, which comes back as one
        // word.
        final DocumentItem document = resolve(lookup(" SC 1000 "));
        assertEquals("SC1000", document.getName());
        assertEquals("device-sc1000.png", document.getFileName());
        assertTrue(document.isAvailable() && document.isEnabled());
        try (InputStream in = document.openStream(app.main, true)) {
            assertEquals(0x89, in.read());
            assertEquals('P', in.read());
        }
    }

    @Test
    public void unknownCodeGivesTheServersMessage() throws Exception {
        assertNull(resolve(lookup("XY9999")));
        assertEquals("Unknown code: XY9999", shownMessage());
    }

    @Test
    public void cancelledLookupGivesTheLookupFailedDialog() throws Exception {
        // A server that never answers keeps the lookup running until the user goes back.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            app.main.getSharedPreferences(ConnectionSettings.KEY, 0).edit().putString(ConnectionSettings.KEY, "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort()).commit();
            final Activity page = lookup("SC1000");
            // Only the back key ends this page, so resolve sees it finishing with no document in
            // its result.
            page.onBackPressed();
            assertNull(resolve(page));
        }
        // The dialog host was recorded while resolve ran, so it can still be opened after the
        // socket has closed.
        assertEquals("The code could not be looked up.", shownMessage());
    }
}
