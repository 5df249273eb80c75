/*
 * Tests the attachment list page: entries from passed URIs, adding through the file picker and the
 * camera, deleting through a Yes/No dialog host, and the URIs handed back on finish. open builds
 * each started activity by hand with its caller set, and results travel back through
 * receiveResult. The first test reaches the page through the app's own navigation against an
 * AppServer. The others launch it directly with AttachmentListActivityItem.launch. Two further
 * tests check state kept by a ParcelableSubpageActivityItem across recreation and which storage
 * permissions a launch asks for.
 */
package app.subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import config.ConnectionSettings;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.tools.ui.CsReflectedActivity;
import results.ActivityResultData;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public final class AttachmentListTest {
    private MainActivity main;

    @Before
    public void openMain() {
        // Each test gets a fresh main activity to act as caller.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity as the system would; drawn only when visible (Robolectric's JVM cannot decode a file: thumbnail). */
    private static Activity open(final Activity from, final Intent intent, final boolean visible) throws Exception {
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final org.robolectric.android.controller.ActivityController<? extends Activity> page = Robolectric.buildActivity(type, intent);
        // Set before any lifecycle step, so the page sees a calling activity and its result can be
        // read through its shadow.
        shadowOf(page.get()).setCallingActivity(from.getComponentName());
        return (visible ? page.setup() : page.create().start().resume()).get();
    }

    private static void idle() {
        // Advances the looper clock by 100 ms, running delayed tasks due within that time as well
        // as queued ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String rows(final Activity page) {
        final ListView list = page.findViewById(R.id.list_view);
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView title = list.getChildAt(i).findViewById(R.id.marker_title);
            // Only rows with a marker_title count, so other list children are skipped; the titles
            // are joined with "|".
            if (title != null) text.append(text.length() > 0 ? "|" : "").append(title.getText());
        }
        return text.toString();
    }

    /** Taps an entry, answers the delete question (Yes or No) through its dialog host and hands the answer back. */
    private static void delete(final Activity page, final int position, final boolean visible, final boolean yes) throws Exception {
        final ListView list = page.findViewById(R.id.list_view);
        // The click goes through the list itself, with no row view, so it works even when the page
        // was never drawn.
        list.performItemClick(null, position, position);
        final ShadowActivity.IntentForResult question = shadowOf(page).getNextStartedActivityForResult();
        final Activity host = open(page, question.intent, true);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove this attachment from the list?", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(page).receiveResult(question.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        // Only a visible page redraws its list rows, so idling is needed there alone.
        if (visible) idle();
    }

    private static ArrayList<Uri> finish(final Activity page) {
        page.findViewById(R.id.ll_next_page).performClick();
        assertTrue(page.isFinishing());
        // getResultUris turns the page's result code and intent into its URI list.
        return AttachmentListActivityItem.getResultUris(shadowOf(page).getResultCode(), ActivityResultData.of(shadowOf(page).getResultIntent()));
    }

    @Test
    public void aFileAndAPhotoAreAddedOneIsDeletedAndTheCallerGetsTheRest() throws Exception {
        final AppServer server = AppServer.start(0);
        try {
            main.getSharedPreferences(ConnectionSettings.KEY, 0).edit().putString(ConnectionSettings.KEY, server.getUrl()).commit();
            app.AppTests.logIn(app.AppTests.openLoginPage(main), "demo", "demo1234");
            // Camera support and permission are granted so the photo row can start a capture.
            shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The main page's code button opens the code editor; its scan button opens the QR scanner, whose help
            // button opens the search page refreshing; once loaded it starts the attachment list.
            main.findViewById(R.id.mainpage_button3_info).performClick();
            final Activity editor = open(main, shadowOf(main).getNextStartedActivityForResult().intent, true);
            editor.findViewById(R.id.value_scan).performClick();
            final Activity scanner = open(editor, shadowOf(editor).getNextStartedActivityForResult().intent, true);
            // Robolectric keeps one stack of started activities for the whole app: cleared here, so the wait sees only the pages started next.
            shadowOf(scanner).clearNextStartedActivities();
            scanner.findViewById(R.id.help_button).findViewById(R.id.infoable_main).performClick();
            final Activity search = open(scanner, shadowOf(scanner).getNextStartedActivityForResult().intent, true);
            // Waits up to 500 rounds, about five seconds or more, for the search page to finish
            // loading and start the attachment list.
            for (int i = 0; i < 500 && shadowOf(search).peekNextStartedActivityForResult() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            final ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
            assertEquals(6, started.requestCode);
            final Activity page = open(search, started.intent, true);
            // The list starts empty when reached this way.
            assertEquals("", rows(page));

            final Uri file = Uri.parse("content://documents/manual.pdf");
            // The content is registered before picking, so the page can read the picked file.
            shadowOf(page.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(new byte[] { 1 }));
            page.findViewById(R.id.file_row).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
            // The picker is started as a wrapping intent, with the ACTION_GET_CONTENT request
            // inside EXTRA_INTENT.
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
            shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
            page.findViewById(R.id.photo_row).performClick();
            picker = shadowOf(page).getNextStartedActivityForResult();
            final Intent capture = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // The capture writes to the URI the page chose as EXTRA_OUTPUT. That URI is registered
            // here, and the result carries no data intent.
            final Uri photo = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            shadowOf(page.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] { 2 }));
            shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, null);
            idle();
            // Titles follow list position, one per entry.
            assertEquals("Attachment 1|Attachment 2", rows(page));
            final View thumbnail = ((ListView) page.findViewById(R.id.list_view)).getChildAt(1).findViewById(R.id.marker_image);
            // The thumbnail is laid out as a square of thumbnail_size on both sides.
            final int side = page.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
            assertEquals(side, thumbnail.getLayoutParams().width);
            assertEquals(side, thumbnail.getLayoutParams().height);

            delete(page, 0, true, true);
            // After the first entry is deleted, the photo moves up and is titled "Attachment 1",
            // so titles are not kept per entry.
            assertEquals("Attachment 1", rows(page));
            final ArrayList<Uri> result = finish(page);
            assertEquals(Collections.singletonList(photo), result);
            // Handing the list's result to the search page makes the search page finish too.
            shadowOf(search).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            assertTrue(search.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void onlyAConfirmedDeleteRemovesTheFileAndItsEntry() throws Exception {
        final File kept = new File(main.getFilesDir(), "kept.txt");
        final File gone = new File(main.getFilesDir(), "gone.txt");
        java.nio.file.Files.write(kept.toPath(), new byte[] { 1 });
        java.nio.file.Files.write(gone.toPath(), new byte[] { 2 });
        AttachmentListActivityItem.launch(main, 9, new ArrayList<>(Arrays.asList(Uri.fromFile(kept), Uri.fromFile(gone))));
        final Activity page = open(main, shadowOf(main).getNextStartedActivity(), false);
        // The photo row is hidden in this test.
        assertEquals(View.GONE, page.findViewById(R.id.photo_row).getVisibility());
        // No leaves the file on disk; only Yes deletes the file and its entry, and the other file
        // stays.
        delete(page, 1, false, false);
        assertTrue(gone.exists());
        delete(page, 1, false, true);
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(Collections.singletonList(Uri.fromFile(kept)), finish(page));
    }

    /** The page draws its own thumbnail from the URI, so the stream the row opened is closed. */
    @Test
    public void aShownRowClosesTheStreamItOpened() throws Exception {
        final Uri file = Uri.parse("content://documents/manual.pdf");
        final int[] open = { 0 };
        // Every open of the URI adds one to the counter and every close takes one away, so zero
        // after the row is shown means each opened stream was closed.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(file, () -> {
            open[0]++;
            return new ByteArrayInputStream(new byte[] { 1 }) {
                @Override
                public void close() {
                    open[0]--;
                }
            };
        });
        AttachmentListActivityItem.launch(main, 9, new ArrayList<>(Collections.singletonList(file)));
        final Activity page = open(main, shadowOf(main).getNextStartedActivity(), true);
        assertEquals("Attachment 1", rows(page));
        assertEquals(0, open[0]);
    }

    /** A page that keeps one parcelable item; no page of the app runs outside the subpage frame, so this one stands in. */
    public static final class NotePage extends ParcelableSubpageActivityItem<Uri> {
        @Override
        protected Uri createDefaultItem() {
            return Uri.EMPTY;
        }
    }

    @Test
    public void aPageOutsideTheSubpageFrameKeepsThePassedAndThenTheSavedItem() {
        final Uri note = Uri.parse("content://documents/note.txt");
        // The passed item travels under res.Ids.parcelableState in the start intent.
        final Intent start = CsReflectedActivity.createTransaction(main, CsReflectedActivity.SimpleActivity.class, NotePage.class).putParcelable(res.Ids.parcelableState, note).getIntent();
        final ActivityController<CsReflectedActivity.SimpleActivity> page = Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.class, start).setup();
        assertEquals(note, ((NotePage) page.get().getItem()).getItem());
        final Uri edited = Uri.parse("content://documents/edited.txt");
        ((NotePage) page.get().getItem()).setItem(edited);
        // Recreation saves and restores the page, and the edited item comes back rather than the
        // one in the intent.
        page.recreate();
        assertEquals(edited, ((NotePage) page.get().getItem()).getItem());
    }

    @Test
    public void storagePermissionsAreAskedOnlyForPassedUrisThatAreNotGranted() {
        final int sdk = Build.VERSION.SDK_INT;
        // API level 32 is forced so the storage-permission rules apply. The finally block restores
        // the static field, since other tests in the same JVM read it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            final ArrayList<Uri> uris = new ArrayList<>(Collections.singletonList(Uri.parse("content://documents/a")));
            AttachmentListActivityItem.launch(main, 9, null);
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AttachmentListActivityItem.launch(main, 9, uris);
            // Neither the launch with null URIs nor the one with both permissions granted asked
            // for anything.
            assertNull(shadowOf(main).getLastRequestedPermission());
            shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AttachmentListActivityItem.launch(main, 9, uris);
            // With only write access denied, the request names that one permission alone.
            assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
