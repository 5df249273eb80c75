/*
 * Base of a page that sends a Wi-Fi configuration request to the device. createTransaction packs
 * the request and a translucency flag into the launch, choosing one of two activity classes by
 * that flag. onCreateHost reads the request back, recovers a kept check task and shows the wait
 * message. startMainTask creates a restartable task that asks the system WifiManager whether Wi-Fi
 * is on, and once that task reports finished, onWifiChecked receives the answer.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import app.util.Bundle2;

import callbacks.TaskListener;

import core.Transaction;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.HostActivityBase;

import network.WifiConfigRequest;

import tasks.SimpleTask;

/**
 * Base of a page that sends a Wi-Fi configuration to the device: first checks that Wi-Fi is on, then lets the page connect.
 */
public abstract class WifiConnectActivity extends HostActivityBase implements TaskListener<Object> {
    private static final int keyRequest = R.id.key_wifi_params;
    private static final int keyTranslucent = R.id.key_wifi_transparent;
    private static final int keyMainTask = R.id.key_wifi_connection;
    WifiConfigRequest connector = null;
    SimpleTask.Restartable<?, Boolean> mainTask = null;

    abstract void showWaitMessage();

    /** Told once the check has run: enabled is true when the phone's Wi-Fi is on. */
    abstract void onWifiChecked(boolean enabled);

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreateHost(final Bundle2 savedInstanceState) {
        super.onCreateHost(savedInstanceState);
        this.connector = getInputBundle().getParcelable(keyRequest);
        // After recreation this recovers the earlier check, so startMainTask does not create a
        // second one. On a fresh start it is null.
        this.mainTask = (SimpleTask.Restartable<?, Boolean>) getRetained(keyMainTask);
        showWaitMessage();
    }

    @Override
    public boolean isTranslucent() {
        return getInputBundle().getBoolean(keyTranslucent, false);
    }

    /** Creates the Wi-Fi check unless one is kept from before recreation. */
    final void startMainTask() {
        if (this.mainTask != null) return;
        final Context context = getThreadSafeContext();
        this.mainTask = retain(keyMainTask, SimpleTask.Restartable.create(() -> {
            final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager counts as Wi-Fi off. The context is fetched once, before the
            // task is created, rather than read from the activity inside the lambda.
            return wifi != null && wifi.isWifiEnabled();
        }));
    }

    @Override
    public void onTaskFinished(final Object group) {
        // Only this page's own check is handled, and other finished tasks reaching this listener
        // are ignored. A null or false result reports false.
        if (group == this.mainTask && this.mainTask != null) onWifiChecked(Boolean.TRUE.equals(this.mainTask.takeResult(getActivity())));
    }

    /** The launch of a page of this kind with the request to send. */
    static final Transaction createTransaction(final Activity activity, final WifiConfigRequest request, final boolean translucent) {
        // The flag picks the activity class and is also stored, so isTranslucent can report it on
        // the launched page.
        final Transaction t = new Transaction(activity, translucent ? CsReflectedActivity.SimpleActivity.OsTransparent.class : CsReflectedActivity.SimpleActivity.OsLowTransparent.class);
        t.putParcelable(keyRequest, request);
        t.putBoolean(keyTranslucent, translucent);
        return t;
    }
}
