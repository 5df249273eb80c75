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
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTests;
import app.info.DeviceInfo;
import app.info.PipeTree;
import app.request.EntityRequest;
import app.util.Pair2;

import b6.LoginState;
import de.zentedor.rwc.connect.R;
import de.zentedor.tools.zxing.ui.CsZxingCameraView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import query.Selector;
import results.ActivityResultData;
import support.Environment;

@RunWith(RobolectricTestRunner.class)
public final class CodeRegistrationTest {
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();


    /** Runs the progress page the given one started and hands its result back; returns the result. */
    private static Intent finishProgress(final Activity from) throws Exception {
        final ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        final Activity progress = openVisible(from, request.intent);
        for (int i = 0; i < 500 && !progress.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(from).receiveResult(request.intent, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
        return shadowOf(progress).getResultIntent();
    }

    /** The message of the dialog the page sent to its dialog host. */
    private static String shownMessage(final Activity page) throws Exception {
        openVisible(page, shadowOf(page).getNextStartedActivity());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The editor for registering a device into the installation, as its pipe tree gives it. */
    private Activity registrationEditor(final String installation, final boolean loggedIn) throws Exception {
        if (loggedIn) LoginState.y(app.main).login("demo", "demo1234", true);
        final PipeTree tree = new EntityRequest(Selector.entity(installation)) {}.createCallback(new Environment(app.main)).run(() -> false, null);
        ValueEditItem.startEditor(app.main, 9, new ValueEditItem.MultiValueVariant(tree, new DeviceInfo("Phone", null, null, null, null, true)));
        return openVisible(app.main, shadowOf(app.main).getNextStartedActivityForResult().intent);
    }

    private static void save(final Activity editor, final String code) throws Exception {
        ((TextView) editor.findViewById(R.id.value_input)).setText(code);
        editor.findViewById(R.id.value_save).performClick();
    }

    @Test
    public void typedKnownCodeLeadsToTheRegistrationForm() throws Exception {
        final Activity editor = registrationEditor("1", true);
        save(editor, "sc-1000");
        final TextView input = editor.findViewById(R.id.value_input);
        assertEquals("SC1000", input.getText().toString());
        assertEquals(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, input.getInputType() & (InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
        finishProgress(editor);
        final Activity form = openVisible(editor, shadowOf(editor).getNextStartedActivity());
        assertEquals("Register code: device-sc1000.png", ((TextView) form.findViewById(R.id.registration_code)).getText().toString());
        assertEquals("Area: Ground floor", ((TextView) form.findViewById(R.id.registration_area)).getText().toString());
    }

    @Test
    public void registeringGivesAnEntryThatTheServerThenHolds() throws Exception {
        final Activity editor = registrationEditor("1", true);
        save(editor, "SC1000");
        finishProgress(editor);
        final Intent formIntent = shadowOf(editor).getNextStartedActivity();
        final Activity form = openVisible(editor, formIntent);
        form.findViewById(R.id.registration_button).performClick();
        assertEquals("Please enter a name for the device.", shownMessage(form));
        // The area wheel: one row down gives the second area.
        form.findViewById(R.id.registration_area).performClick();
        final ShadowActivity.IntentForResult picked = shadowOf(form).getNextStartedActivityForResult();
        final Activity wheelPage = openVisible(form, picked.intent);
        final View wheel = ((ViewGroup) wheelPage.findViewById(R.id.wheel_container)).getChildAt(0);
        final float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, to = y - wheel.getHeight() / 5f;
        final long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        wheelPage.findViewById(R.id.wheel_ok).performClick();
        shadowOf(form).receiveResult(picked.intent, shadowOf(wheelPage).getResultCode(), shadowOf(wheelPage).getResultIntent());
        assertEquals("Area: Basement", ((TextView) form.findViewById(R.id.registration_area)).getText().toString());

        ((TextView) form.findViewById(R.id.registration_device_name)).setText("Kitchen");
        form.findViewById(R.id.registration_button).performClick();
        finishProgress(form);
        assertEquals("The device is registered.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        final Pair2<String, PipeTree.Snapshot> entry = DeviceRegistrationPage.createResult(shadowOf(form).getResultCode(), ActivityResultData.of(shadowOf(form).getResultIntent()));
        assertEquals("device-sc1000.png", entry.first);
        assertEquals("Home", entry.second.getName());
        // The OK goes back through the editor to its caller.
        shadowOf(editor).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        final HttpURLConnection http = (HttpURLConnection) new URL(app.server.getUrl().replaceAll("/$", "") + "/entity?xml=" + URLEncoder.encode("<r><entity id=\"1\"/></r>", "UTF-8")).openConnection();
        try (InputStream in = http.getInputStream()) {
            final String tree = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(tree, tree.contains("<title>Kitchen</title>"));
        }
    }

    @Test
    public void registrationEditorClosesWhileNobodyIsLoggedIn() throws Exception {
        assertTrue(registrationEditor("1", false).isFinishing());
    }

    @Test
    public void codeOfAnotherTypeShowsTheInvalidCodeMessage() throws Exception {
        final Activity editor = registrationEditor("2", true);
        save(editor, "SC2000");
        finishProgress(editor);
        assertEquals("This register code cannot be used here.", shownMessage(editor));
        assertFalse(editor.isFinishing());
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
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        openVisible(editor, host.intent);
        assertEquals("Please enter a value.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void unknownCodeShowsTheServersMessageAndKeepsTheEditor() throws Exception {
        SubpageFragment.openPicker(app.main, 4);
        final Activity editor = openVisible(app.main, shadowOf(app.main).getNextStartedActivityForResult().intent);
        save(editor, "XY9999");
        finishProgress(editor);
        assertEquals("Unknown code: XY9999", shownMessage(editor));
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
        shadowOf(editor).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("AB1", input.getText().toString());
        shadowOf(editor).receiveResult(scan, Activity.RESULT_OK, CsZxingCameraView.createResult("SC2000").getIntent());
        assertEquals("SC2000", input.getText().toString());
    }
}
