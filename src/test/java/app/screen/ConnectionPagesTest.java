/*
 * Robolectric tests that drive the connection pages of the app from a MainActivity. Each test
 * clicks a page, takes the activity that page started for a result, opens it by hand from the
 * captured intent and hands its result back. A DeviceServer answers the app's device requests, and
 * tests read it back to see what the pages sent. Its address is written into the
 * ConnectionSettings.DEVICE preferences before any page opens. stopDevice stops the server and
 * ends device updates after every test.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import app.action.ConnectedDeviceModel;
import app.action.Model;
import app.ble.SetupRequest;
import app.model.Connection;
import app.model.LocalConnection;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvInfosView;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;

import app.AppTests;
import config.ConnectionSettings;
import res.ViewIds;
import settings.WifiModel;
import stub.device.DeviceServer;

@RunWith(RobolectricTestRunner.class)
public final class ConnectionPagesTest {
    /**
     * Built afresh for each test, since JUnit creates a new instance per test method. It launches
     * the pages opened through open and holds the preferences the pages read.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Null until a test starts a DeviceServer; stopDevice stops it only when set, so tests without
     * a device pass through.
     */
    private DeviceServer device = null;

    /** Network settings whose model says whether the device is offline. */
    private static final class Network extends WifiModel<Object> {
        /**
         * Returned by isOffline; offlineDeviceLocksTheNetworkFields passes true.
         */
        private final boolean offline;

        Network(final boolean offline) {
            // Seven rows of choices handed to WifiModel; the first row holds only Home and the
            // second offers visible and hidden.
            super(new String[][] {{"Home"}, {"visible", "hidden"}, {"DHCP", "192.168.1.20"}, {"auto"}, {"none"}, {"192.168.1.1"}, {"00:11:22:33:44:55"}});
            this.offline = offline;
        }

        /**
         * Fixed answers for everything but the offline flag: always logged in, nothing bound, no
         * setup request.
         */
        @Override public boolean isLoggedIn() { return true; }
        @Override public boolean isOffline() { return offline; }
        @Override public void bindInfos(final UiScDevicesOvInfosView view, final UiInfoableButtonView.OnInfoClickListener listener) {}
        @Override public SetupRequest getSetupRequest(final Context context) { return null; }
    }

    /** A connection whose model, kept by its id, is the given one. */
    private static Connection connection(final String id, final Model model) {
        final Connection c = new Connection(id, "Cellar", 0) {
            @Override
            protected Model createModel() {
                return model;
            }
        };
        // Asked for once here so the overridden createModel has already supplied the given model
        // before any page reads the connection.
        c.getModel();
        return c;
    }

    /**
     * Robolectric records the start instead of running it, so the started intent is built into an
     * activity by hand. The calling activity is set to main so the page has a caller to return a
     * result to. The page is then created, started, resumed and made visible.
     */
    private Activity open(final Connection.PageItemModel page) {
        page.launchActivity(main, 0);
        final Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        final org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent);
        shadowOf(c.get()).setCallingActivity(main.getComponentName());
        return c.setup().visible().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(final Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (final ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The view with that id must be a TextView, else the cast throws ClassCastException.
     */
    private static String text(final Activity page, final int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The overview of a device that offers its settings: picks the settings page at index on its Settings wheel and opens it. */
    private Activity settingsPage(final String id, final int index, final int requestCode) throws Exception {
        // Key PGS is set to 1 and the server's address stored before the overview opens, so the
        // overview reads from this server from its first request.
        device = DeviceServer.start(0);
        device.setValue("PGS", "1");
        main.getSharedPreferences(ConnectionSettings.DEVICE, 0).edit().putString(ConnectionSettings.DEVICE, "http://127.0.0.1:" + device.getPort()).commit();
        final Activity overview = AppTests.open(main, new DevicesOverviewFragment.DevicesArgs(new LocalConnection(id, "Kitchen")).createTransaction(main, null).getIntent());
        final ViewGroup top = overview.findViewById(R.id.action_list_top);
        View settings = null;
        // Polls up to 250 times, 20 ms apart, for about 5 s in all. Each round idles the main
        // looper and lays the window out at 1080x1920 so the action list has its rows. The loop
        // stops at the row labelled Settings; if none appears, settings stays null and the click
        // below throws.
        for (int i = 0; i < 250 && settings == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            top.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            top.getRootView().layout(0, 0, 1080, 1920);
            for (int k = 0; k < top.getChildCount(); k++)
                if ("Settings".equals(((TextView) top.getChildAt(k).findViewById(R.id.infoable_label)).getText().toString())) settings = top.getChildAt(k);
        }
        // The click opens the Settings wheel; pick then chooses entry index with 5 as its first
        // number and confirms with the wheel's OK button.
        settings.findViewById(R.id.infoable_main).performClick();
        SettingsPagesTest.pick(overview, 5, index, R.id.wheel_ok);
        // The chosen page is found among the overview's starts by requestCode and opened from that
        // intent.
        return AppTests.open(overview, started(overview, requestCode).intent);
    }

    /**
     * Drops every started activity queued before the first one with requestCode and returns that
     * one; the dropped starts are gone for later calls.
     */
    private static ShadowActivity.IntentForResult started(final Activity activity, final int requestCode) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(activity).getNextStartedActivityForResult()).requestCode != requestCode) { }
        return r;
    }

    @After
    public void stopDevice() throws Exception {
        if (device != null) device.stop();
        AppTests.endDeviceUpdates();
    }

    @Test
    public void localDetailOpensTheWifiSetupForItsNetwork() throws Exception {
        // Wheel entry 7 with request code 7 gives the network page. Its next button starts request
        // code 0, the Kitchen detail, whose action starts request code 2.
        final Activity network = settingsPage("cp-1", 7, 7);
        network.findViewById(R.id.connection_type_next).performClick();
        final Activity page = AppTests.open(network, started(network, 0).intent);
        assertEquals("Kitchen", text(page, R.id.title));
        page.findViewById(R.id.detail_action).performClick();
        final ShadowActivity.IntentForResult setup = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2, setup.requestCode);
        // The setup is recognised by the class name in the reflected.item extra and by Kitchen
        // appearing somewhere in its extras.
        assertEquals("app.ui.WifiConfigActivity", setup.intent.getStringExtra("reflected.item"));
        assertTrue(setup.intent.getExtras().toString().contains("Kitchen"));
    }

    @Test
    public void editRowOfTheDeviceSettingsOpensTheConnectionDetail() throws Exception {
        // Wheel entry 0, started with request code 0, is the device settings page; its edit row
        // must lead to the connection detail for Kitchen.
        final Activity settings = settingsPage("cp-2", 0, 0);
        settings.findViewById(ViewIds.editRow).performClick();
        final Activity page = AppTests.open(settings, started(settings, 0).intent);
        assertEquals(ItemDetailFragment.class.getName(), page.getIntent().getStringExtra("reflected.item"));
        assertEquals("Kitchen", text(page, R.id.title));
    }

    /** Opens what the page started for a result, lets the step act, runs it to its end (bounded) and hands its result back. */
    private static Activity step(final Activity page, final Step step) throws Exception {
        final ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        final Activity child = AppTests.open(page, request.intent);
        step.on(child);
        // Up to 500 rounds that each sleep 10 ms and advance the looper 10 ms, about 5 s, so both
        // real and looper time pass while the child works toward finishing.
        for (int i = 0; i < 500 && !child.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue(child.isFinishing());
        // The child's result code and intent are delivered to page as the framework would. Idling
        // afterwards runs page's handling of the result before the caller takes its next step.
        shadowOf(page).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return child;
    }

    /**
     * The action a test takes on one child page; it may throw, so a step can itself run nested
     * step calls.
     */
    private interface Step {
        void on(Activity child) throws Exception;
    }

    /**
     * Depth-first search for the first EditText in a view tree, the view itself included; null
     * when the tree has none.
     */
    private static EditText field(final View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (field(((ViewGroup) view).getChildAt(i)) != null) return field(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /**
     * Clicks a button of the latest dialog, which must be an AlertDialog or the cast throws.
     */
    private static void press(final int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void remoteDetailPicksTheDeviceByItsMacSetsItUpStoresItsAddressAndSyncs() throws Exception {
        device = DeviceServer.start(0);
        main.getSharedPreferences(ConnectionSettings.DEVICE, 0).edit().putString(ConnectionSettings.DEVICE, "http://127.0.0.1:" + device.getPort()).commit();
        final WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A single scan result for the network Home, so the setup's list offers it at position 0;
        // its MAC differs from the device's in the last byte.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:66", "[WPA2]", -40, 2412)));
        // The detail page opens for a connection whose model carries the MAC 00:11:22:33:44:55 and
        // AB12-CD34.
        final Activity page = open(new ItemDetailFragment.DetailArgs(connection("dev-remote", new ConnectedDeviceModel<Object>("00:11:22:33:44:55", "AB12-CD34", null))));
        page.findViewById(R.id.detail_action).performClick();
        // The detail action first asks for confirmation; the positive button lets the flow go on
        // to the picker.
        step(page, confirm -> press(DialogInterface.BUTTON_POSITIVE));
        // The picker joins the device's own network, named by its MAC, with its access code.
        step(page, picker -> {
            step(picker, connect -> {
                assertEquals("Connect to the device 00:11:22:33:44:55?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
                press(DialogInterface.BUTTON_POSITIVE);
            });
            // The picker asks for location permission through a started activity. The grant is fed
            // straight to onRequestPermissionsResult with 0, PackageManager.PERMISSION_GRANTED.
            final ShadowActivity.IntentForResult ask = shadowOf(picker).getNextStartedActivityForResult();
            picker.onRequestPermissionsResult(ask.requestCode, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, new int[] {0});
            step(picker, join -> {
                final ConnectivityManager manager = (ConnectivityManager) join.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Every registered network callback is told that a network is available, which
                // lets the join finish.
                for (final ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks())
                    callback.onAvailable(ShadowNetwork.newInstance(7));
            });
        });
        // The Wi-Fi setup: scan, the home network picked, its password sent to the device, saved.
        step(page, setup -> {
            // Empty steps take no action and only wait for the child to finish by itself and
            // return its result.
            step(setup, scan -> {});
            step(setup, list -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0));
            step(setup, password -> {
                field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("secret123");
                press(DialogInterface.BUTTON_POSITIVE);
            });
            step(setup, send -> {});
            step(setup, saved -> press(DialogInterface.BUTTON_POSITIVE));
        });
        // The password typed into the dialog ends on the device under WFK.
        assertEquals("secret123", device.getValue("WFK"));
        // The setup echoes the name it was given, the picked device's network: stored as its address.
        assertEquals("00:11:22:33:44:55", text(page, R.id.detail_subtitle));
        assertEquals("Reached over the home Wi-Fi.", text(page, R.id.detail_summary));
        // The picked device syncs into its slot.
        step(page, sync -> {});
        // After the sync the connection's id is stored at key.0 in the devices preferences.
        assertEquals("dev-remote", main.getSharedPreferences("devices", 0).getString("key.0", null));
        // Back with the stored address applies it: the page closes with OK.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void offlineDeviceLocksTheNetworkFields() {
        // With the model offline, only the network fields are disabled; the next button stays
        // enabled, so the page can still be left forward.
        final Activity page = open(ConnectionTypeFragment.newInstance(connection("dev-offline", new Network(true)), false));
        assertFalse(page.findViewById(R.id.wifi_name).isEnabled());
        assertFalse(page.findViewById(R.id.wifi_mac_address).isEnabled());
        assertTrue(page.findViewById(R.id.connection_type_next).isEnabled());
    }
}
