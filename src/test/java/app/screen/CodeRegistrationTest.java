/*
 * Covers the code editor that is opened from the subpage or through SubpageFragment.openPicker
 * with request code 4. Saving an empty code only starts the error dialog host. An unknown code
 * goes through the lookup progress and shows the server's message, while the editor stays open. A
 * scan result replaces the input only when it comes back OK.
 */
package app.screen;

import static app.AppTests.openVisible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.AppTests;
import de.zentedor.rwc.connect.R;
import de.zentedor.tools.zxing.ui.CsZxingCameraView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public final class CodeRegistrationTest {
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();


    /** The message of the dialog the page sent to its dialog host. */
    private static String shownMessage(final Activity page) throws Exception {
        // Opens the next page the given page started, which the tests expect to be the dialog
        // host.
        openVisible(page, shadowOf(page).getNextStartedActivity());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void save(final Activity editor, final String code) throws Exception {
        ((TextView) editor.findViewById(R.id.value_input)).setText(code);
        editor.findViewById(R.id.value_save).performClick();
    }

    /** The projects button's action image opens the pipe tree, which needs a login. */
    @Test
    public void thePipeTreeClosesWhileNobodyIsLoggedIn() throws Exception {
        // The action image on the projects button opens the pipe tree rather than the login
        // prompt.
        app.main.findViewById(R.id.mainpage_button2_action).performClick();
        // With nobody logged in, the page is already finishing once it has been opened.
        assertTrue(openVisible(app.main, shadowOf(app.main).getNextStartedActivity()).isFinishing());
    }

    @Test
    public void emptyCodeFromTheSubpageShowsTheErrorDialogAndSendsNothing() throws Exception {
        app.main.findViewById(R.id.mainpage_button2_info).performClick();
        final Activity prompt = openVisible(app.main, shadowOf(app.main).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Activity subpage = openVisible(prompt, shadowOf(prompt).getNextStartedActivity());
        subpage.findViewById(R.id.subpage_primary).findViewById(R.id.infoable_main).performClick();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(subpage).getNextStartedActivityForResult()).requestCode != 4) ;
        final Activity editor = openVisible(subpage, started.intent);
        while (shadowOf(editor).getNextStartedActivityForResult() != null) ;
        save(editor, "");
        // Only the dialog host starts; no lookup page follows.
        final ShadowActivity.IntentForResult host = shadowOf(editor).getNextStartedActivityForResult();
        // A second recorded start would be a lookup page, so none may follow the dialog host.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        openVisible(editor, host.intent);
        assertEquals("Please enter a value.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void unknownCodeShowsTheServersMessageAndKeepsTheEditor() throws Exception {
        SubpageFragment.openPicker(app.main, 4);
        final Activity editor = openVisible(app.main, shadowOf(app.main).getNextStartedActivityForResult().intent);
        save(editor, "XY9999");
        // Runs the lookup's progress page until it ends, so its failure reaches the editor.
        AppTests.finishProgress(editor);
        assertEquals("Unknown code: XY9999", shownMessage(editor));
        // The editor stays open so the code can be corrected.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void scannedCodeFillsTheInputAndACancelledScanLeavesIt() throws Exception {
        SubpageFragment.openPicker(app.main, 4);
        final Activity editor = openVisible(app.main, shadowOf(app.main).getNextStartedActivityForResult().intent);
        final TextView input = editor.findViewById(R.id.value_input);
        input.setText("AB1");
        editor.findViewById(R.id.value_scan).performClick();
        final Intent scan = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A cancelled scan with no intent must leave the typed text alone.
        shadowOf(editor).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("AB1", input.getText().toString());
        // The same scan request answered with OK and the scanner's result intent replaces the
        // input with the scanned code.
        shadowOf(editor).receiveResult(scan, Activity.RESULT_OK, CsZxingCameraView.createResult("SC2000").getIntent());
        assertEquals("SC2000", input.getText().toString());
    }
}
