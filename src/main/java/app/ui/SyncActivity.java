/*
 * Runs a sync for a device slot and profile after a Wi-Fi connection, then closes. The static
 * starters build a SyncBase transaction with the sync target and add the network SSID, with a
 * result callback when started for a result. onCreateHost resumes or creates the base task and any
 * retained loader, and startSync creates the loader with its options if none exists. Loader
 * results and errors both close the activity. ensureConnected is called from startSync and
 * onFinishHost; it releases the network and removes the SSID once, guarded by the started flag
 * that survives recreation.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import util.StringUtils;
import app.common.SyncLoader;
import app.data.ConnectProfile;
import app.model.AccessPoint;
import network.WifiUtil;
import res.Strings;
import res.ViewIds;
import app.result.ResultCallback;
import app.session.SessionAccess;
import app.util.Bundle2;
import core.StateBundle;
import core.Transaction;

import de.zentedor.tools.ui.ActivityLauncher;
import de.zentedor.tools.ui.CsReflectedActivity;

public final class SyncActivity extends SyncBase implements SyncLoader.Task.Listener
{
    private static final int LOADER_REQUEST;
    private static final int SSID_KEY;
    private static final int STARTED_KEY;

    static
    {
        LOADER_REQUEST = ViewIds.key_loader;
        SSID_KEY = ViewIds.key_name;
        STARTED_KEY = ViewIds.key_started;
    }

    /**
     * Retained across recreation under LOADER_REQUEST. It is null until startSync runs or a
     * retained copy is found.
     */
    private SyncLoader.Task loader;
    private String ssid;
    /**
     * Set by the first ensureConnected call and saved in onSaveState, so the network cleanup runs
     * once even across recreation.
     */
    private boolean started;

    public SyncActivity()
    {
        loader = null;
        ssid = null;
        started = false;
    }

    /**
     * Starts without expecting a result. start() calls it with values taken from a PickerState.
     */
    private static void launchWithParams(final Context context, final int slot, final ConnectProfile profile,
                                         final String ssid, final boolean defaultSync)
    {
        final Transaction transaction;

        transaction = SyncBase.buildTransaction(context, SessionAccess.Session.Device.Sync.Target.of(slot, profile), defaultSync);
        transaction.putString(SSID_KEY, ssid);

        CsReflectedActivity.SimpleActivity.start(context, SyncActivity.class, transaction);
    }

    public static void start(final Context context, final PickerActivity.PickerState config, final boolean defaultSync)
    {
        final AccessPoint connection = config.getConnection();

        // The slot comes from the access point's device, and the SSID from the access point
        // itself.
        launchWithParams(context, connection.getDevice().getSlot(), config.getProfile(), connection.getSsid(), defaultSync);
    }

    @SuppressLint("MissingPermission")
    private void ensureConnected()
    {
        final Context context;

        if (!started)
        {
            started = true;
            context = getContext();

            WifiUtil.releaseNetwork(context);

            // The network is released in every case; the SSID is removed only when it is
            // non-empty.
            if (StringUtils.isNotEmpty(ssid))
                WifiUtil.removeNetwork(context, ssid, true);
        }
    }

    public static void startForResult(final Activity owner, final int requestCode, final int slot,
                                      final ConnectProfile profile, final String ssid, final boolean defaultSync,
                                      final ResultCallback callback)
    {
        final Transaction transaction;

        transaction = SyncBase.buildTransaction(owner, SessionAccess.Session.Device.Sync.Target.of(slot, profile), defaultSync);
        transaction.putString(SSID_KEY, ssid);

        // The callback travels with the transaction, so it comes back with the result.
        ActivityLauncher.attachCallback(transaction, callback);

        CsReflectedActivity.SimpleActivity.startForResult(owner, SyncActivity.class, requestCode, transaction);
    }

    public static void startForResultWithState(final Activity owner, final int requestCode, final PickerActivity.PickerState config,
                                               final boolean defaultSync, final ResultCallback callback)
    {
        final AccessPoint connection = config.getConnection();

        startForResult(owner, requestCode, connection.getDevice().getSlot(), config.getProfile(), connection.getSsid(), defaultSync, callback);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreateHost(final Bundle2 savedState)
    {
        super.onCreateHost(savedState);

        // On recreation, the started flag and any retained loader are restored before deciding
        // what to start.
        if (savedState != null)
            started = savedState.getBoolean(STARTED_KEY);

        if (savedState != null)
            loader = (SyncLoader.Task)getRetained(LOADER_REQUEST);

        // A new task is created only when neither a task nor a loader exists.
        if (task == null && loader == null)
            createTask();

        if (task != null)
        {
            // When a loader exists, it receives this activity as listener; the task is still
            // started, just without this listener.
            if (loader == null)
                task.setListener(this);

            task.start();
        }
        if (loader != null)
        {
            loader.setListener(this);
            loader.start();
        }

        // The SSID that ensureConnected removes comes from the launch extras.
        ssid = getInputBundle().getString(SSID_KEY);
    }

    @Override
    protected void onFinishHost()
    {
        // Cleanup runs here as well, so leaving before startSync still releases the network.
        ensureConnected();

        // RESULT_OK is set whenever a caller expects a result, whatever the sync outcome.
        if (isResultExpected())
            setResultCode(Activity.RESULT_OK);

        super.onFinishHost();
    }

    @Override
    public void onResult(final Object data)
    {
        // Handled the same way as onError: the activity just closes.
        close();
    }

    @Override
    protected void onSaveState(final StateBundle outBundle)
    {
        super.onSaveState(outBundle);

        outBundle.putBoolean(STARTED_KEY, started);
    }

    @Override
    public void onError(final Object error)
    {
        close();
    }

    @Override
    final void setupLayout()
    {
        setContentLayout(Strings.activity_sync);
    }

    @SuppressLint("MissingPermission")
    @Override
    final void startSync(final boolean defaultSync)
    {
        final SyncLoader.Options params;

        ensureConnected();

        // Only the first call creates, retains and starts a loader. Later calls leave the existing
        // one alone.
        if (loader == null)
        {
            // The value 5000L is passed to SyncLoader.Options, and the remaining settings come
            // from withDefaults.
            params = new SyncLoader.Options(5000L).withDefaults();
            // Retained under LOADER_REQUEST so onCreateHost can pick it up after recreation.
            loader = retain(LOADER_REQUEST, new SyncLoader.Task(getContext()).setOptions(params));
            loader.setListener(this);
            loader.start();
        }
    }

}
