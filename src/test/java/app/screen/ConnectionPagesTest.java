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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.action.ConnectedDeviceModel;
import app.action.Model;
import app.ble.SetupRequest;
import app.model.Connection;
import app.model.LocalConnection;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvInfosView;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import settings.WifiModel;

@RunWith(RobolectricTestRunner.class)
public final class ConnectionPagesTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Network settings whose model says whether the device is offline. */
    private static final class Network extends WifiModel<Object> {
        private final boolean offline;

        Network(final boolean offline) {
            super(new String[][] {{"Home"}, {"visible", "hidden"}, {"DHCP", "192.168.1.20"}, {"auto"}, {"none"}, {"192.168.1.1"}, {"00:11:22:33:44:55"}});
            this.offline = offline;
        }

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
        c.getModel();
        return c;
    }

    private Activity open(final Connection.PageItemModel page) {
        page.launchActivity(main, 9);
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

    private static String text(final Activity page, final int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void localDetailOpensTheWifiSetupForItsNetwork() {
        final Activity page = open(new ItemDetailFragment.DetailArgs(new LocalConnection("owner1", "Garden")));
        assertEquals("Garden", text(page, R.id.title));
        page.findViewById(R.id.detail_action).performClick();
        final ShadowActivity.IntentForResult setup = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2, setup.requestCode);
        assertEquals("app.ui.WifiConfigActivity", setup.intent.getStringExtra("reflected.item"));
        assertTrue(setup.intent.getExtras().toString().contains("Garden"));
    }

    @Test
    public void remoteDetailConfirmsThenPicksTheDeviceByItsMac() {
        final Activity page = open(new ItemDetailFragment.DetailArgs(connection("dev-remote", new ConnectedDeviceModel<Object>("00:11:22:33:44:55", null))));
        page.findViewById(R.id.detail_action).performClick();
        final ShadowActivity.IntentForResult confirm = shadowOf(page).getNextStartedActivityForResult();
        final org.robolectric.android.controller.ActivityController<? extends Activity> host = Robolectric.buildActivity(activityClass(confirm.intent), confirm.intent);
        shadowOf(host.get()).setCallingActivity(page.getComponentName());
        host.setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(page).receiveResult(confirm.intent, shadowOf(host.get()).getResultCode(), shadowOf(host.get()).getResultIntent());
        final ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(4, picker.requestCode);
        assertEquals("app.ui.PickerActivity", picker.intent.getStringExtra("reflected.item"));
        assertTrue(picker.intent.getExtras().toString().contains("00:11:22:33:44:55"));
    }

    @Test
    public void networkFieldPickedOnItsWheelIsApplied() {
        final Activity page = open(ConnectionTypeFragment.newInstance(connection("dev-net", new Network(false)), false));
        assertEquals("DHCP", text(page, R.id.wifi_ip_address));
        page.findViewById(R.id.wifi_ip_address).performClick();
        final ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(4, started.requestCode);
        final Activity wheelPage = Robolectric.buildActivity(activityClass(started.intent), started.intent).setup().visible().get();
        final View wheel = ((ViewGroup) wheelPage.findViewById(R.id.wheel_container)).getChildAt(0);
        final float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, to = y - wheel.getHeight() / 5f;
        final long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        wheelPage.findViewById(R.id.wheel_ok).performClick();
        shadowOf(page).receiveResult(started.intent, shadowOf(wheelPage).getResultCode(), shadowOf(wheelPage).getResultIntent());
        assertEquals("192.168.1.20", text(page, R.id.wifi_ip_address));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        page.findViewById(R.id.connection_type_next).performClick();
        assertEquals(ItemDetailFragment.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("reflected.item"));
    }

    @Test
    public void offlineDeviceLocksTheNetworkFields() {
        final Activity page = open(ConnectionTypeFragment.newInstance(connection("dev-offline", new Network(true)), false));
        assertFalse(page.findViewById(R.id.wifi_name).isEnabled());
        assertFalse(page.findViewById(R.id.wifi_mac_address).isEnabled());
        assertTrue(page.findViewById(R.id.connection_type_next).isEnabled());
    }
}
