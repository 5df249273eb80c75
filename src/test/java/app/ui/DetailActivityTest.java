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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.info.DeviceInfo;
import app.settings.Setting;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.tools.ui.CsReflectedActivity;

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
}
