/*
 * Drives the Wi-Fi setup flow end to end under Robolectric: each test fakes a Wi-Fi scan, walks
 * from the main page through a connection's detail page into setup, answers the dialogs that setup
 * opens one after another, and checks what reached a local device server. Every page is started
 * for a result and run by hand. open starts it, and runBack pumps the main looper until it
 * finishes and hands its result back; only then does setup start its next page. The device server
 * and the main activity are fresh for each test, and the stored device address points the app at
 * that server.
 */
package app.ui;

import app.AppTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.zentedor.syr.connect.ui.activity.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import results.ActivityResultData;

import config.ConnectionSettings;
import stub.device.DeviceServer;

@RunWith(RobolectricTestRunner.class)
public final class WifiSetupTest {
    /**
     * Started before and stopped after each test; the tests read from it, by key, the values the
     * app sent.
     */
    private DeviceServer device;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; getPort then gives the real one for the stored
        // address.
        device = DeviceServer.start(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Mode 0 is private mode, and commit writes at once, so the address is in place before any
        // test starts setup.
        main.getSharedPreferences(ConnectionSettings.DEVICE, 0).edit().putString(ConnectionSettings.DEVICE, "http://127.0.0.1:" + device.getPort()).commit();
    }

    @After
    public void stop() {
        device.stop();
    }

    private void scanFinds(final ScanResult... found) {
        final WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on here, so a test that wants the scan to fail must switch it off
        // after this call, as the failed-scan test does.
        wifi.setWifiEnabled(true);
        // With no arguments the list is empty, which the empty-scan test uses.
        shadowOf(wifi).setScanResults(Arrays.asList(found));
    }

    /** Starts the page that `from` asked for, waits until it ends by itself if it does, and returns it. */
    private static Activity open(final Activity from, final ShadowActivity.IntentForResult request) throws Exception {
        return AppTests.open(from, request.intent);
    }

    /** Runs a background page to its end and hands its result to the page that started it. */
    private static void runBack(final Activity from, final ShadowActivity.IntentForResult request, final Activity page) throws Exception {
        // Waits at most 500 rounds. Each round sleeps 10 ms of real time for work off the main
        // thread and advances the main looper's clock by 10 ms, about five seconds in all before
        // the assertion below fails.
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue(page.isFinishing());
        // The result code and data the page set are delivered to from as the answer to the same
        // request intent, which is what lets from go on and start its next page.
        shadowOf(from).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Opens the Wi-Fi setup from the connection detail of a local connection named Home and runs its scan: returns the setup page. */
    private Activity setupAfterScan() throws Exception {
        // Request code 9; the detail page is then the next activity main started for a result.
        new app.screen.ItemDetailFragment.DetailArgs(new app.model.LocalConnection("wifi-1", "Home")).launchActivity(main, 9);
        final Activity detail = open(main, shadowOf(main).getNextStartedActivityForResult());
        // The detail action starts the setup page, and setup at once starts its scan page, which
        // runBack runs to its end so the scan results reach setup.
        detail.findViewById(de.zentedor.rwc.connect.R.id.detail_action).performClick();
        final Activity setup = open(detail, shadowOf(detail).getNextStartedActivityForResult());
        final ShadowActivity.IntentForResult scan = shadowOf(setup).getNextStartedActivityForResult();
        runBack(setup, scan, open(setup, scan));
        return setup;
    }

    private static EditText firstField(final View view) {
        // Depth-first: the view itself first, then each child in index order; returns the first
        // EditText found, or null when the tree has none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final EditText field = firstField(((ViewGroup) view).getChildAt(i));
                if (field != null) return field;
            }
        return null;
    }

    /** The dialog's text fields in order. */
    private static java.util.List<EditText> fields(final View view) {
        final java.util.List<EditText> all = new java.util.ArrayList<>();
        if (view instanceof EditText) all.add((EditText) view);
        // Children are walked in index order, so the list follows layout order; the manual
        // dialog's name field comes at index 0 and its key field at index 1.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(fields(((ViewGroup) view).getChildAt(i)));
        return all;
    }

    /** Fills the manual entry that setup shows (the name only when given) and sends it to the device. */
    private static void enterByHand(final Activity setup, final String ssid, final String key) throws Exception {
        // The page that hosts the manual dialog must already have been started by setup, as the
        // neutral or manual button does in the test before this call.
        final ShadowActivity.IntentForResult dialog = shadowOf(setup).getNextStartedActivityForResult();
        final Activity host = open(setup, dialog);
        final AlertDialog manual = (AlertDialog) ShadowDialog.getLatestDialog();
        final java.util.List<EditText> fields = fields(manual.getWindow().getDecorView());
        // With a null name the field keeps what it held, so the second entry in the bad-key test
        // still sends Attic.
        if (ssid != null) fields.get(0).setText(ssid);
        fields.get(1).setText(key);
        manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the dialog page returns, setup starts the page that sends the entry to the device;
        // running it to its end makes the device values readable right after this call.
        runBack(setup, dialog, host);
        final ShadowActivity.IntentForResult send = shadowOf(setup).getNextStartedActivityForResult();
        runBack(setup, send, open(setup, send));
    }

    @Test
    public void pickedNetworkAndPasswordReachTheDevice() throws Exception {
        scanFinds(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2]", -40, 2412),
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:66", "", -70, 2437));
        final Activity setup = setupAfterScan();
        // After the scan, setup starts a page whose dialog lists the found networks.
        ShadowActivity.IntentForResult dialog = shadowOf(setup).getNextStartedActivityForResult();
        Activity host = open(setup, dialog);
        final ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Both scan results are listed, with Home at position 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Home", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Position 0 picks Home; setup then asks for its password in a new dialog page.
        list.performItemClick(null, 0, 0);
        runBack(setup, dialog, host);
        dialog = shadowOf(setup).getNextStartedActivityForResult();
        host = open(setup, dialog);
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        firstField(password.getWindow().getDecorView()).setText("secret123");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runBack(setup, dialog, host);
        final ShadowActivity.IntentForResult send = shadowOf(setup).getNextStartedActivityForResult();
        runBack(setup, send, open(setup, send));
        // Name and key reach the device under the keys WFC and WFK.
        assertEquals("Home", device.getValue("WFC"));
        assertEquals("secret123", device.getValue("WFK"));
        // A last dialog follows the send, and its positive button ends setup.
        dialog = shadowOf(setup).getNextStartedActivityForResult();
        host = open(setup, dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runBack(setup, dialog, host);
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        // The name read back from the setup result is the picked network.
        assertEquals("Home", WifiConfigActivity.readResult(ActivityResultData.of(shadowOf(setup).getResultIntent())).getSsid());
    }

    @Test
    public void emptyScanShowsTheNoneFoundDialog() throws Exception {
        // No results at all: setup shows its none-found dialog instead of a list.
        scanFinds();
        final Activity setup = setupAfterScan();
        open(setup, shadowOf(setup).getNextStartedActivityForResult());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(de.zentedor.rwc.connect.R.string.wifi_none_found_message), shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failedScanOffersRetryAndCancelAndRetryListsTheNetworks() throws Exception {
        scanFinds(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2]", -40, 2412));
        final WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Switched off after scanFinds, so setup's first scan fails; it is switched back on before
        // the retry.
        wifi.setWifiEnabled(false);
        final Activity setup = setupAfterScan();
        final ShadowActivity.IntentForResult dialog = shadowOf(setup).getNextStartedActivityForResult();
        final Activity host = open(setup, dialog);
        final AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(de.zentedor.rwc.connect.R.string.wifi_scan_failed_message), shadowOf(failed).getMessage().toString());
        assertEquals(main.getString(de.zentedor.rwc.connect.R.string.button_retry), failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.VISIBLE, failed.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        wifi.setWifiEnabled(true);
        // Retry makes setup start a fresh scan page, run here, and then a list page that now shows
        // Home.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runBack(setup, dialog, host);
        final ShadowActivity.IntentForResult scan = shadowOf(setup).getNextStartedActivityForResult();
        runBack(setup, scan, open(setup, scan));
        open(setup, shadowOf(setup).getNextStartedActivityForResult());
        final ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Home", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    @Test
    public void networkEnteredByHandIsRefusedForABadKeyThenReachesTheDevice() throws Exception {
        scanFinds(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2]", -40, 2412));
        final Activity setup = setupAfterScan();
        final ShadowActivity.IntentForResult dialog = shadowOf(setup).getNextStartedActivityForResult();
        final Activity host = open(setup, dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button of the list dialog leads to manual entry.
        runBack(setup, dialog, host);
        // A five-character key is refused: nothing reaches the device, and setup shows its
        // save-failed dialog with retry, cancel and manual buttons.
        enterByHand(setup, "Attic", "short");
        assertNull(device.getValue("WFC"));
        final ShadowActivity.IntentForResult next = shadowOf(setup).getNextStartedActivityForResult();
        final Activity nextHost = open(setup, next);
        final AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(de.zentedor.rwc.connect.R.string.wifi_save_failed_message), shadowOf(failed).getMessage().toString());
        assertEquals(main.getString(de.zentedor.rwc.connect.R.string.button_retry), failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.VISIBLE, failed.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(main.getString(de.zentedor.rwc.connect.R.string.button_manual), failed.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The manual button on the failure dialog opens manual entry again.
        failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        runBack(setup, next, nextHost);
        // Only the key changes here, and a ten-character key is accepted.
        enterByHand(setup, null, "longenough");
        assertEquals("Attic", device.getValue("WFC"));
        assertEquals("longenough", device.getValue("WFK"));
        open(setup, shadowOf(setup).getNextStartedActivityForResult());
        // After a successful send, setup shows its saved message.
        assertEquals(main.getString(de.zentedor.rwc.connect.R.string.wifi_saved_message), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
