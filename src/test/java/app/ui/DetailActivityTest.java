/*
 * Drives the device detail page inside Robolectric, against a local DeviceServer whose address
 * each test writes into the connection preferences before anything opens. Pages are started the
 * way the app starts them: a caller records a request for a result, the test pops that request
 * from the caller's shadow, and it builds the hosting activity from the request's intent with the
 * caller set as its calling activity. Results travel back by hand, through receiveResult or
 * callOnActivityResult. Every controller built through openSlot is kept in pages, so the teardown
 * can destroy it before the server stops.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.AppTests;
import app.info.DeviceInfo;
import app.model.LocalConnection;
import app.screen.DevicesOverviewFragment;
import app.settings.Setting;
import config.ConnectionSettings;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.CsReflectedActivity;
import stub.device.DeviceServer;

/** The device detail page: its texts, Connect only with its setting set, a confirmation first. */
@RunWith(RobolectricTestRunner.class)
public final class DetailActivityTest {
    /**
     * JUnit makes a fresh instance for each test, so this activity is built anew every time. It is
     * the caller for open and the context whose preferences hold the device address and the
     * profile.slot settings.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * With profile.slot.1 unset, the page shows Connect disabled even when connectable is true, as
     * the first test asserts.
     */
    private Activity open(final boolean connectable) {
        // The subtitle "Cellar (auto)" checked below is made from the second and third DeviceInfo
        // values.
        DetailActivity.startDetail(main, 2, new DeviceInfo("Pump", "Cellar", "auto", "", "Connect", connectable), new Setting("profile.slot.1"));
        return host(main, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /**
     * Builds the transparent host for a requested page. The calling activity is set on the shadow
     * before setup, so it is already in place during the lifecycle calls that setup runs, and the
     * page's result is then read from its own shadow.
     */
    private static Activity host(final Activity owner, final Intent intent) {
        final org.robolectric.android.controller.ActivityController<CsReflectedActivity.SimpleActivity.OsLowTransparent> page = Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.OsLowTransparent.class, intent);
        shadowOf(page.get()).setCallingActivity(owner.getComponentName());
        return page.setup().get();
    }

    @Test
    public void connectIsDisabledWithoutTheSettingAndCloseCancels() {
        final Activity page = open(true);
        assertEquals("Pump", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Cellar (auto)", ((TextView) page.findViewById(R.id.subtitle)).getText().toString());
        assertFalse(page.findViewById(R.id.connect_button).isEnabled());
        page.findViewById(R.id.close_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    /** The request started from page under requestCode, skipping others (such as the Bluetooth request). */
    private static ShadowActivity.IntentForResult started(final Activity page, final int requestCode) {
        ShadowActivity.IntentForResult s = null;
        // Pops pending requests until one carries requestCode, discarding the others. After 20
        // pops without a match it returns the last one taken.
        for (int i = 0; i < 20 && (s = shadowOf(page).getNextStartedActivityForResult()).requestCode != requestCode; i++) { }
        return s;
    }

    private DeviceServer device;
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @Before
    public void startDevice() throws Exception {
        // The URL below takes its port from getPort rather than from the 0 passed here.
        device = DeviceServer.start(0);
        // The preference file and key are both ConnectionSettings.DEVICE. commit writes
        // synchronously, so the pages built afterwards already read this address.
        main.getSharedPreferences(ConnectionSettings.DEVICE, 0).edit().putString(ConnectionSettings.DEVICE, "http://127.0.0.1:" + device.getPort()).commit();
    }

    @After
    public void stopDevice() {
        // Pages are torn down before the server stops, so none of them outlives it.
        for (final ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
        device.stop();
    }

    /** The action of that label on the page's top action list, once it shows. */
    private static View action(final Activity page, final String label) throws Exception {
        final ViewGroup top = page.findViewById(R.id.action_list_top);
        // Runs up to 250 rounds of 20 ms, about 5 s, because rows may appear only after background
        // work posts to the main looper. Each round lays the list out again, so newly added rows
        // are measured and searchable.
        for (int i = 0; i < 250; i++) {
            // Raw sizes passed as measure specs carry zero mode bits, which is
            // MeasureSpec.UNSPECIFIED.
            top.measure(1080, 1920);
            top.layout(0, 0, 1080, 1920);
            for (int j = 0; j < top.getChildCount(); j++) {
                final TextView text = top.getChildAt(j).findViewById(R.id.infoable_label);
                // contentEquals compares against any CharSequence, so a styled label still
                // matches. The returned view is the row's infoable_main, which the callers click,
                // not its label.
                if (text != null && label.contentEquals(text.getText())) return top.getChildAt(j).findViewById(R.id.infoable_main);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no action " + label);
    }

    /** Opens the devices overview of a connection and, on its profile slots wheel, the first slot's overview. */
    private Activity openSlot(final String id) throws Exception {
        // The devices page is built from the intent of the overview's transaction. The wheel is
        // expected under request code 5 and the slot overview under 0; both are fetched with
        // started because other requests may be pending.
        final ActivityController<UiReflectedSubpageActivityItem.AppActivity> devices = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class,
                new DevicesOverviewFragment.DevicesArgs(new LocalConnection(id, "Kitchen")).createTransaction(RuntimeEnvironment.getApplication(), null).getIntent()).setup();
        pages.add(devices);
        action(devices.get(), "Profile slots").performClick();
        final ShadowActivity.IntentForResult wheel = started(devices.get(), 5);
        final Activity slots = AppTests.openVisible(devices.get(), wheel.intent);
        slots.findViewById(R.id.wheel_ok).performClick();
        // receiveResult matches the wheel's intent to its pending request and delivers the wheel's
        // code and data, after which the devices page starts the slot overview under request code
        // 0.
        shadowOf(devices.get()).receiveResult(wheel.intent, shadowOf(slots).getResultCode(), shadowOf(slots).getResultIntent());
        final ActivityController<? extends Activity> slot = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, started(devices.get(), 0).intent).setup();
        // When openSlot runs once in a test, index 1 in pages is this slot page, which the first
        // slot test relies on.
        pages.add(slot);
        return slot.get();
    }

    @Test
    public void slotThatNeedsSettingUpOpensTheSetupScreenOnceFromTheOverview() throws Exception {
        // The PS4 value decides whether the slot needs setting up. The second test uses this same
        // value for its second round.
        device.setValue("PS4", "0,0,08:00,0");
        final Activity slot = openSlot("detail-1");
        // Opening the slot alone, with no click, starts the setup page under request code 2.
        final ShadowActivity.IntentForResult setup = started(slot, 2);
        final Activity page = host(slot, setup.intent);
        assertEquals("Wi-Fi setup", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertFalse(page.findViewById(R.id.connect_button).isEnabled());
        // Pausing and resuming the slot page must not start setup again. The loop below drains
        // every request the slot made and fails on any further request code 2.
        pages.get(1).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowActivity.IntentForResult later; (later = shadowOf(slot).getNextStartedActivityForResult()) != null; ) assertFalse(later.requestCode == 2);
        page.findViewById(R.id.close_button).performClick();
        // Closing the setup page cancels it, and delivering that result makes the slot page
        // finish.
        shadowOf(slot).receiveResult(setup.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(slot.isFinishing());
    }

    @Test
    public void slotWhoseProfilesWereSynchronizedOffersConnectWithAConfirmationOnceItNeedsSettingUp() throws Exception {
        // The first round runs on slot detail-2 and stores a profile under profile.slot.4. The
        // loop further down waits up to 5 s (250 × 20 ms) for it.
        device.setValue("PS4", "0,0,08:00,1,Cellar");
        final Activity slot = openSlot("detail-2");
        action(slot, "Profiles").performClick();
        final Activity profiles = AppTests.openVisible(slot, started(slot, 0).intent);
        profiles.findViewById(R.id.a_label_synchronize).performClick();
        // Synchronizing asks for confirmation under request code 2, which is answered through the
        // dialog's positive button.
        final ShadowActivity.IntentForResult ask = started(profiles, 2);
        final Activity confirm = AppTests.openVisible(profiles, ask.intent);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(profiles).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        for (int i = 0; i < 250 && !new Setting("profile.slot.4").resolve(main).isSet(); i++) Thread.sleep(20);

        // This is the value that made the first test open setup, so the new slot opens it again.
        // Now profile.slot.4 is set, so Connect is enabled.
        device.setValue("PS4", "0,0,08:00,0");
        final Activity again = openSlot("detail-3");
        final Activity page = host(again, started(again, 2).intent);
        page.findViewById(R.id.connect_button).performClick();
        final ShadowActivity.IntentForResult connect = shadowOf(page).getNextStartedActivityForResult();
        // The Connect click starts a confirmation page, hosted like the others. Its dialog carries
        // the question asserted below.
        final Activity dialog = host(page, connect.intent);
        assertEquals("Connect to this device now?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // callOnActivityResult hands over the request code directly instead of matching the
        // intent. After the positive answer, the page finishes with RESULT_OK.
        shadowOf(page).callOnActivityResult(connect.requestCode, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
