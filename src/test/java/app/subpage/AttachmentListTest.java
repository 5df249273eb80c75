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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.subpage2.SubpageActivity;
import b6.LoginState;
import config.ConnectionSettings;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import results.ActivityResultData;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public final class AttachmentListTest {
    private MainActivity main;

    @Before
    public void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity as the system would; drawn only when visible (Robolectric's JVM cannot decode a file: thumbnail). */
    private static Activity open(final Activity from, final Intent intent, final boolean visible) throws Exception {
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final org.robolectric.android.controller.ActivityController<? extends Activity> page = Robolectric.buildActivity(type, intent);
        shadowOf(page.get()).setCallingActivity(from.getComponentName());
        return (visible ? page.setup() : page.create().start().resume()).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String rows(final Activity page) {
        final ListView list = page.findViewById(R.id.list_view);
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView title = list.getChildAt(i).findViewById(R.id.marker_title);
            if (title != null) text.append(text.length() > 0 ? "|" : "").append(title.getText());
        }
        return text.toString();
    }

    /** Taps an entry, answers the delete question through its dialog host and hands the answer back. */
    private static void delete(final Activity page, final int position, final boolean visible) throws Exception {
        final ListView list = page.findViewById(R.id.list_view);
        list.performItemClick(null, position, position);
        final ShadowActivity.IntentForResult question = shadowOf(page).getNextStartedActivityForResult();
        final Activity host = open(page, question.intent, true);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove this attachment from the list?", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(page).receiveResult(question.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        if (visible) idle();
    }

    private static ArrayList<Uri> finish(final Activity page) {
        page.findViewById(R.id.ll_next_page).performClick();
        assertTrue(page.isFinishing());
        return AttachmentListActivityItem.getResultUris(shadowOf(page).getResultCode(), ActivityResultData.of(shadowOf(page).getResultIntent()));
    }

    @Test
    public void aConfirmedDeleteRemovesTheFileAndItsEntry() throws Exception {
        final File kept = new File(main.getFilesDir(), "kept.txt");
        final File gone = new File(main.getFilesDir(), "gone.txt");
        java.nio.file.Files.write(kept.toPath(), new byte[] { 1 });
        java.nio.file.Files.write(gone.toPath(), new byte[] { 2 });
        AttachmentListActivityItem.launch(main, 9, new ArrayList<>(Arrays.asList(Uri.fromFile(kept), Uri.fromFile(gone))));
        final Activity page = open(main, shadowOf(main).getNextStartedActivity(), false);
        assertEquals(View.GONE, page.findViewById(R.id.photo_row).getVisibility());
        delete(page, 1, false);
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(Collections.singletonList(Uri.fromFile(kept)), finish(page));
    }

    @Test
    public void storagePermissionsAreAskedOnlyForPassedUrisThatAreNotGranted() {
        final int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            final ArrayList<Uri> uris = new ArrayList<>(Collections.singletonList(Uri.parse("content://documents/a")));
            AttachmentListActivityItem.launch(main, 9, null);
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AttachmentListActivityItem.launch(main, 9, uris);
            assertNull(shadowOf(main).getLastRequestedPermission());
            shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AttachmentListActivityItem.launch(main, 9, uris);
            assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
