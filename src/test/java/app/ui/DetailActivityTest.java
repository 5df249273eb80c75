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
import android.widget.TextView;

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
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Activity open(final boolean connectable) {
        DetailActivity.startDetail(main, 2, new DeviceInfo("Pump", "Cellar", "auto", "", "Connect", connectable), new Setting("profile.slot.1"));
        return host(main, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    private static Activity host(final Activity owner, final Intent intent) {
        final org.robolectric.android.controller.ActivityController<CsReflectedActivity.SimpleActivity.OsLowTransparent> page = Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.OsLowTransparent.class, intent);
        shadowOf(page.get()).setCallingActivity(owner.getComponentName());
        return page.setup().get();
    }

    @Test
    public void connectNeedsTheSettingAndAConfirmation() {
        Activity page = open(true);
        assertEquals("Pump", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Cellar (auto)", ((TextView) page.findViewById(R.id.subtitle)).getText().toString());
        assertFalse(page.findViewById(R.id.connect_button).isEnabled());
        page.findViewById(R.id.close_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        main.getSharedPreferences("settings", 0).edit().putString("profile.slot.1", "AB12CD34").commit();
        page = open(true);
        page.findViewById(R.id.connect_button).performClick();
        final ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        final Activity dialog = host(page, ask.intent);
        assertEquals("Connect to this device now?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(page).callOnActivityResult(ask.requestCode, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** The request started from page under requestCode, skipping others (such as the Bluetooth request). */
    private static ShadowActivity.IntentForResult started(final Activity page, final int requestCode) {
        ShadowActivity.IntentForResult s = null;
        for (int i = 0; i < 20 && (s = shadowOf(page).getNextStartedActivityForResult()).requestCode != requestCode; i++) { }
        return s;
    }

    @Test
    public void slotThatNeedsSettingUpOpensTheSetupScreenOnceFromTheOverview() throws Exception {
        final DeviceServer device = DeviceServer.start(0);
        main.getSharedPreferences(ConnectionSettings.DEVICE, 0).edit().putString(ConnectionSettings.DEVICE, "http://127.0.0.1:" + device.getPort()).commit();
        device.setValue("PS4", "0,0,08:00,0");
        final ActivityController<UiReflectedSubpageActivityItem.AppActivity> devices = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class,
                new DevicesOverviewFragment.DevicesArgs(new LocalConnection("detail-1", "Kitchen")).createTransaction(RuntimeEnvironment.getApplication(), null).D1()).setup();
        try {
            final android.view.ViewGroup top = devices.get().findViewById(R.id.action_list_top);
            for (int i = 0; i < 250 && top.getChildCount() < 3; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                top.measure(1080, 1920);
                top.layout(0, 0, 1080, 1920);
            }
            top.getChildAt(2).findViewById(R.id.infoable_main).performClick();
            final ShadowActivity.IntentForResult wheel = started(devices.get(), 5);
            final Activity slots = AppTests.openVisible(devices.get(), wheel.intent);
            slots.findViewById(R.id.wheel_ok).performClick();
            shadowOf(devices.get()).receiveResult(wheel.intent, shadowOf(slots).getResultCode(), shadowOf(slots).getResultIntent());
            final ActivityController<? extends Activity> slot = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, started(devices.get(), 0).intent).setup();

            final ShadowActivity.IntentForResult setup = started(slot.get(), 2);
            final Activity page = host(slot.get(), setup.intent);
            assertEquals("Wi-Fi setup", ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertFalse(page.findViewById(R.id.connect_button).isEnabled());
            slot.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowActivity.IntentForResult later; (later = shadowOf(slot.get()).getNextStartedActivityForResult()) != null; ) assertFalse(later.requestCode == 2);
            page.findViewById(R.id.close_button).performClick();
            shadowOf(slot.get()).receiveResult(setup.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            assertTrue(slot.get().isFinishing());
        } finally {
            devices.pause().stop().destroy();
            device.stop();
        }
    }
}
