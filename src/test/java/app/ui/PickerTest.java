/*
 * Walks the device picker through Robolectric, starting from the subpage that the main page opens
 * after its info prompt. Each stage of the picker is an activity started for a result: step pops
 * that request, builds the child, lets a lambda act on it and feeds the child's result back, with
 * idle rounds in between so posted work runs. Joining Wi-Fi is simulated by invoking the
 * ConnectivityManager network callbacks that the picker registered, and the outcome is read back
 * through PickerActivity.getPickerState. openSubpage sets subpage and startPicker sets
 * pickerRequest and picker, in that order, before the later helpers read them.
 */
package app.ui;

import static app.AppTests.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;

/** Picking a device from the subpage's footer: code or QR, its Wi-Fi, the sync after it. */
@RunWith(RobolectricTestRunner.class)
public final class PickerTest {
    /**
     * This is the only permission in the simulated answers to the picker's location request.
     */
    private static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private Activity subpage;
    private ShadowActivity.IntentForResult pickerRequest;
    private Activity picker;

    @After
    public void endDeviceUpdates() throws Exception {
        app.AppTests.endDeviceUpdates();
    }

    @Before
    public void openSubpage() throws Exception {
        // Clicking the info button opens a prompt page. Its dialog's positive button leads on to
        // the subpage, which every test starts from.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainpage_button2_info).performClick();
        final Activity prompt = open(main, shadowOf(main).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        subpage = open(prompt, shadowOf(prompt).getNextStartedActivity());
    }


    private static void idle() throws InterruptedException {
        // Twenty rounds of a 10 ms sleep and a main looper drain, about 200 ms in all, so that
        // work done on other threads and posted back is processed before the test looks.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens what the activity started for a result, lets the step act, and hands its result back. */
    private static Activity step(final Activity owner, final Step step) throws Exception {
        // The request is taken before the child is built. Afterwards the owner receives the
        // child's code and data under that same request code, and the second idle lets the owner
        // react, for example by starting its next request, which the next step then pops.
        final ShadowActivity.IntentForResult request = shadowOf(owner).getNextStartedActivityForResult();
        final Activity child = open(owner, request.intent);
        step.on(child);
        idle();
        shadowOf(owner).callOnActivityResult(request.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
        return child;
    }

    /**
     * Unlike a standard functional interface, this lets the lambdas throw checked exceptions, such
     * as the reflection ones in the QR test.
     */
    private interface Step {
        void on(Activity child) throws Exception;
    }

    private static void press(final int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /**
     * Reads the most recent dialog, so the dialog being checked must be the last one shown.
     */
    private static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static EditText field(final View view) {
        // Depth-first search in child order that returns the first EditText below view, or null.
        // Each matching branch is searched twice, once to test it and once to return it.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (field(((ViewGroup) view).getChildAt(i)) != null) return field(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /**
     * The same depth-first search as field, for any type.
     */
    private static View find(final View view, final Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (find(((ViewGroup) view).getChildAt(i), type) != null) return find(((ViewGroup) view).getChildAt(i), type);
        return null;
    }

    private void startPicker() throws Exception {
        // Clicking the footer's main part starts the picker for a result. Its request is kept so
        // openOverview can answer under the same code.
        subpage.findViewById(R.id.subpage_footer).findViewById(R.id.infoable_main).performClick();
        pickerRequest = shadowOf(subpage).getNextStartedActivityForResult();
        picker = open(subpage, pickerRequest.intent);
    }

    private void typeCode(final String code) throws Exception {
        step(picker, dialog -> {
            // The first EditText in the dialog's window takes the code. The refusal test types an
            // empty string here to close the picker.
            field(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView()).setText(code);
            press(DialogInterface.BUTTON_POSITIVE);
        });
    }

    /** Confirms the connect question and answers the location request: granted when a step acts on the Wi-Fi page, denied without one. */
    private Activity joinWifi(final Step wifiPage) throws Exception {
        confirmConnect();
        final ShadowActivity.IntentForResult ask = shadowOf(picker).getNextStartedActivityForResult();
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED. The permission
        // request shows up as a started request, and its code is reused for the answer given here
        // directly.
        picker.onRequestPermissionsResult(ask.requestCode, new String[] {LOCATION}, new int[] {wifiPage != null ? 0 : -1});
        // Without wifiPage, no Wi-Fi page is opened and null is returned; the denied test then
        // finds the picker canceled.
        return wifiPage != null ? step(picker, wifiPage) : null;
    }

    private void confirmConnect() throws Exception {
        step(picker, dialog -> {
            // Every caller types a code that leads to this same device name.
            assertEquals("Connect to the device Device-12CD34?", message());
            press(DialogInterface.BUTTON_POSITIVE);
        });
    }

    private void networkAppears(final Activity page) {
        final ConnectivityManager manager = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each registered callback gets onAvailable. The Wi-Fi page takes this as the join
        // succeeding, as the toasts and returned states in the tests show.
        for (final ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks())
            callback.onAvailable(ShadowNetwork.newInstance(7));
    }

    private PickerActivity.PickerState returnedState() throws Exception {
        idle();
        // The picker must have finished by itself before its result is decoded.
        assertTrue(picker.isFinishing());
        return PickerActivity.getPickerState(shadowOf(picker).getResultCode(), results.ActivityResultData.of(shadowOf(picker).getResultIntent()));
    }

    /** Hands the picker's result to the subpage, which goes on to the devices overview of that connection. */
    private Activity openOverview() throws Exception {
        // RESULT_OK is passed rather than the picker's own code, so the picker's data alone
        // carries the state.
        shadowOf(subpage).callOnActivityResult(pickerRequest.requestCode, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The subpage then starts the overview for a result, which is opened here. The last test
        // answers it under request code 3.
        return open(subpage, shadowOf(subpage).getNextStartedActivityForResult().intent);
    }

    @Test
    public void typedCodeJoinsTheDevicesWifiAndReturnsItsState() throws Exception {
        startPicker();
        // Lower case and a dash are typed. The assertions below expect the key stored as
        // "AB12CD34" and the network named "Device-12CD34".
        typeCode("ab12-cd34");
        joinWifi(this::networkAppears);
        assertEquals("Connected to Device-12CD34.", ShadowToast.getTextOfLatestToast());
        final PickerActivity.PickerState state = returnedState();
        assertEquals("AB12CD34", state.getProfile().getDeviceKey());
        assertEquals("Device-12CD34", state.getProfile().getNetwork().getSsid());
        assertEquals("Device-12CD34", ((android.widget.TextView) openOverview().findViewById(R.id.screen_title)).getText().toString());
    }

    @Test
    public void qrCodeFromTheCameraPicksTheDevice() throws Exception {
        // The camera feature, the granted permission and one camera info make the picker open the
        // scanner, which step then acts on instead of a code dialog.
        shadowOf(subpage.getPackageManager()).setSystemFeature("android.hardware.camera.any", true);
        shadowOf(subpage.getApplication()).grantPermissions("android.permission.CAMERA");
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        startPicker();
        step(picker, scanner -> {
            // CameraView keeps its Camera in a private field named camera. The test reads it by
            // reflection from the first CameraView in the scanner's window, so it can feed that
            // camera a frame.
            final java.lang.reflect.Field field = de.zentedor.tools.ui.CameraView.class.getDeclaredField("camera");
            field.setAccessible(true);
            final Camera camera = (Camera) field.get(find(scanner.getWindow().getDecorView(), de.zentedor.tools.ui.CameraView.class));
            final Camera.Size size = camera.getParameters().getPreviewSize();
            // The QR matrix is made exactly the preview size, so matrix cells map one to one onto
            // frame pixels.
            final BitMatrix code = new QRCodeWriter().encode("AB12-CD34", BarcodeFormat.QR_CODE, size.width, size.height);
            // A default-format (NV21) preview frame has a width×height luminance plane followed by
            // half as many chroma bytes; for a 640×480 preview that is 307200 + 153600 = 460800
            // bytes. Only luminance is filled, with 0 for dark cells and 255 for light ones.
            final byte[] frame = new byte[size.width * size.height * 3 / 2];
            for (int y = 0; y < size.height; y++)
                for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            shadowOf(camera).invokePreviewCallback(frame);
            // Up to 100 idle rounds, about 20 s, for the decoding to finish the scanner.
            for (int i = 0; i < 100 && !scanner.isFinishing(); i++) idle();
        });
        joinWifi(this::networkAppears);
        assertEquals("AB12CD34", returnedState().getProfile().getDeviceKey());
    }

    @Test
    public void refusedCodeOffersRetryAndAnEmptyCodeCloses() throws Exception {
        startPicker();
        // "12-34" is refused. The error dialog's positive button brings back the code dialog,
        // where an empty code ends the picker with RESULT_CANCELED.
        typeCode("12-34");
        step(picker, dialog -> {
            assertEquals("The code is no valid access code of a device.", message());
            press(DialogInterface.BUTTON_POSITIVE);
        });
        typeCode("");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void wifiAndLocationOffAskForTheSettingsAndCheckAgain() throws Exception {
        final WifiManager wifi = (WifiManager) subpage.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final LocationManager location = (LocationManager) subpage.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched off before the picker starts. The permission is granted both in the
        // shadow application and in the simulated answer, so only the switched-off services hold
        // up the join.
        shadowOf(location).setLocationEnabled(false);
        startPicker();
        typeCode("AB12CD34");
        confirmConnect();
        shadowOf(subpage.getApplication()).grantPermissions(LOCATION);
        final ShadowActivity.IntentForResult ask = shadowOf(picker).getNextStartedActivityForResult();
        picker.onRequestPermissionsResult(ask.requestCode, new String[] {LOCATION}, new int[] {0});
        step(picker, page -> {
            // The Wi-Fi page's first check shows a dialog about location, and its positive button
            // opens the location settings.
            step(page, dialog -> press(DialogInterface.BUTTON_POSITIVE));
            final ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
            shadowOf(location).setLocationEnabled(true);
            // Location is turned on and Wi-Fi off before the settings return. The page's second
            // check then finds Wi-Fi off and asks again, this time with the Wi-Fi panel.
            wifi.setWifiEnabled(false);
            shadowOf(page).callOnActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
            step(page, dialog -> press(DialogInterface.BUTTON_POSITIVE));
            final ShadowActivity.IntentForResult panel = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(Settings.Panel.ACTION_WIFI, panel.intent.getAction());
            wifi.setWifiEnabled(true);
            // Wi-Fi is now back on, so the third check passes and the network callback completes
            // the join.
            shadowOf(page).callOnActivityResult(panel.requestCode, Activity.RESULT_CANCELED, null);
            networkAppears(page);
        });
        assertNotNull(returnedState());
    }

    @Test
    public void namedProfileWithoutAValidCodeShowsTheFailureAndCloses() throws Exception {
        // Request code 4. The profile's code "12-34" is the one the refusal test shows as invalid,
        // so the picker fails as soon as it opens, without any dialog.
        PickerActivity.startPickerWithName(subpage, 4, new app.session.SessionAccess.Session.Device.Profile("AB12CD34", 0, "12-34"), "Device-12CD34");
        picker = open(subpage, shadowOf(subpage).getNextStartedActivityForResult().intent);
        assertEquals("The connection to the device failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void failedJoinOffersRetryThatJoinsAgain() throws Exception {
        startPicker();
        typeCode("AB12CD34");
        joinWifi(page -> {
            for (final ConnectivityManager.NetworkCallback callback : shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks())
                callback.onUnavailable();
            idle();
            step(page, dialog -> {
                assertEquals("Could not connect to Device-12CD34.", message());
                assertEquals("Retry", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
                press(DialogInterface.BUTTON_POSITIVE);
            });
            networkAppears(page);
        });
        assertEquals("Device-12CD34", returnedState().getProfile().getNetwork().getSsid());
    }

    @Test
    public void deniedLocationClosesThePickerWithoutJoining() throws Exception {
        startPicker();
        typeCode("AB12CD34");
        // null makes joinWifi deny the permission and open no Wi-Fi page.
        joinWifi(null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void backFromTheOverviewSyncsTheDeviceAndRemovesItsNetworkOnce() throws Exception {
        final WifiManager wifi = (WifiManager) subpage.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiConfiguration network = new WifiConfiguration();
        // WifiConfiguration SSIDs are quoted. This entry has the device network's name, so the
        // sync page's removal of it can be observed.
        network.SSID = "\"Device-12CD34\"";
        wifi.addNetwork(network);
        startPicker();
        typeCode("AB12CD34");
        joinWifi(this::networkAppears);
        returnedState();
        final Activity overview = openOverview();
        overview.onBackPressed();
        idle();
        // Clearing the earlier starts leaves the sync page as the next activity the subpage
        // starts.
        shadowOf(subpage).clearNextStartedActivities();
        // The overview's result is delivered under request code 3. The subpage answers by starting
        // the sync page, named in the reflected.item extra.
        shadowOf(subpage).callOnActivityResult(3, shadowOf(overview).getResultCode(), shadowOf(overview).getResultIntent());
        final Intent sync = shadowOf(subpage).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), sync.getStringExtra("reflected.item"));
        final ActivityController<? extends Activity> page = Robolectric.buildActivity(de.zentedor.tools.ui.CsReflectedActivity.SimpleActivity.class, sync);
        page.setup();
        // Setting up the sync page has removed the device network.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        // The network joined again before the page is made anew stays: the removal is done once.
        wifi.addNetwork(network);
        final android.os.Bundle state = new android.os.Bundle();
        // The saved state goes to the recreated page, which must carry over that the removal was
        // done. It still finishes, and the network re-added above survives.
        page.saveInstanceState(state);
        final ActivityController<? extends Activity> again = Robolectric.buildActivity(de.zentedor.tools.ui.CsReflectedActivity.SimpleActivity.class, sync);
        again.setup(state);
        for (int i = 0; i < 100 && !again.get().isFinishing(); i++) idle();
        assertTrue(again.get().isFinishing());
        assertEquals(1, wifi.getConfiguredNetworks().size());
        // The sync also stores the device key in the devices preferences under key.0.
        assertEquals("AB12CD34", subpage.getSharedPreferences("devices", 0).getString("key.0", null));
    }
}
