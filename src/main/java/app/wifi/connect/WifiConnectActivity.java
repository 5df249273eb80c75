/*
 * Runs a Wi-Fi connection attempt as a transparent host screen and returns the resulting profile
 * to the caller. start packs the ConnectParams into a transaction and launches it through a
 * PermissionLauncher for location. onCreateHost reads the params back, builds either the status
 * layout or a centered spinner, restores saved state and calls dispatchState. The states INIT,
 * DIALOG, READY and CONNECTING drive the steps, and dialogs and settings screens report back
 * through onActivityResult. onConnectionEvent either finishes with the profile or offers a retry,
 * and onFinishHost removes a saved network when the result is not OK.
 */
package app.wifi.connect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import connect.ConnectionOptions;
import connect.ConnectionOptions.ConnectionConfig;
import connect.WifiConnection;

import app.res.ResourceIds;
import res.WifiKeys;

import de.zentedor.tools.ui.CsFitsSystemWindowsRelativeLayout;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.HostActivityBase;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.tools.ui.PermissionLauncher;

import support.Analytics;
import results.ActivityResultData;
import app.result.ResultCallback;

import network.ProfileResult;
import network.WifiUtil;

import util.ResultCodes;

import core.Permissions;
import core.StateBundle;
import core.Transaction;
import core.Log;
import core.DeviceUtils;
import util.LocationUtil;
import core.ActivityOption;
import app.util.Bundle2;

public final class WifiConnectActivity extends HostActivityBase implements ConnectionOptions.ConnectionListener {

    /**
     * Passed to the launcher in start and logged in onCreateHost.
     */
    private static final Permissions.Permission LOCATION_PERMISSION = Permissions.Permission.permissionAccessFineLocation;

    private static final int KEY_CONNECTED = WifiKeys.connected;
    private static final int KEY_CONNECTION = WifiKeys.connection;
    private static final int KEY_STATE = WifiKeys.state;
    private static final int KEY_STATUS = WifiKeys.status;
    private static final int KEY_PROFILE = WifiKeys.profile;

    /**
     * The key under which start stores the params in the transaction and onCreateHost reads them
     * back.
     */
    private static final int REQUEST_CONNECT = WifiKeys.params;

    /**
     * Supplies the config, texts and dialog resource ids. It is Parcelable because it travels
     * inside the launch transaction.
     */
    public interface ConnectParams extends Parcelable {

        /**
         * Receives the event code. For event 5 the text becomes the toast or the retry dialog
         * header; for other events it becomes the status text and is skipped when null.
         */
        String buildMessage(Context context, WifiConnection connection, ConnectionConfig config, int state);

        String getStatusText(Context context);

        ConnectionConfig getConfig();

        int getRetryButtonId();

        int getTitleId();

        int getMessageId();

        int getLocationTitleId();

        int getLocationMessageId();

        boolean isSaved();
    }

    private static final Transaction buildTransaction(final Context context) {
        return CsReflectedActivity.SimpleActivity.OsLowTransparent.create(context, WifiConnectActivity.class);
    }

    private static void putParams(final Transaction transaction, final ConnectParams params) {
        transaction.putParcelable(REQUEST_CONNECT, params);
    }

    /**
     * Reads the profile that onConnectionEvent stores under KEY_PROFILE on success. It is null
     * when nothing was stored, as on a cancelled run.
     */
    public static ProfileResult readConfigResult(final ActivityResultData data) {
        return (ProfileResult) data.get(Transaction.key(KEY_PROFILE));
    }

    /**
     * Gives callers an Empty profile instead of null.
     */
    public static ProfileResult readConfigOrDefault(final ActivityResultData data) {
        final ProfileResult result = readConfigResult(data);
        return result == null ? new ProfileResult.Empty() : result;
    }

    /**
     * The connection survives recreation through retain/getRetained. connected, state and the
     * status text go through onSaveState.
     */
    private WifiConnection connection = null;
    private boolean connected = false;
    private int state = STATE_INIT;
    private ConnectParams params;
    private TextView statusView = null;

    /**
     * The connection returned by prepare is the one used afterwards; it is bound to the
     * thread-safe context and the current config.
     */
    private WifiConnection attachContext(final WifiConnection connection, final ConnectionConfig config) {
        return connection.prepare(getThreadSafeContext(), config);
    }

    @SuppressLint("MissingPermission")
    private boolean hasLocationAccess() {
        final Context context = getContext();
        // Passes when the device does not need location for Wi-Fi or location is switched on.
        return !DeviceUtils.needsLocationForWifi(context) || LocationUtil.isLocationEnabled(context);
    }

    /**
     * Runs after the retry dialog's OK. It resets the flags and restarts an existing connection
     * directly; dispatchState is not called, so the location and Wi-Fi checks are not repeated.
     */
    @SuppressLint("MissingPermission")
    private void resetConnection() {
        state = STATE_INIT;
        connected = false;
        if (connection != null) {
            attachContext(connection, params.getConfig());
            connection.setListener(this);
            connection.start();
        }
    }

    public static void start(final Activity host, final int requestCode, final ConnectParams params, final ResultCallback callback) {
        final Transaction transaction = buildTransaction(host);
        putParams(transaction, params);
        // The request code and callback go to the launcher, which reports the final result to the
        // callback.
        new PermissionLauncher.Builder().permission(LOCATION_PERMISSION).transaction(transaction).launch(host, requestCode, callback);
    }

    public static void startForResult(final Activity host, final ActivityOption option, final ConnectParams params, final ResultCallback callback) {
        start(host, option.getRequestCode(host), params, callback);
    }

    /**
     * Posting defers the update to the view's UI thread rather than running it on the calling
     * thread.
     */
    private static void setTextLater(final TextView view, final String text) {
        view.post(new Runnable() {

            @Override
            public void run() {
                ViewUtils.setText(view, text);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void checkPermissionsAndConnect(final ConnectParams params) {
        final ConnectionConfig config = params.getConfig();
        // Skipping the Wi-Fi check, or finding Wi-Fi on, moves straight to READY and connects.
        // Otherwise a dialog with request 4 asks to open Wi-Fi settings.
        if (config.skipWifiCheck() || WifiUtil.isEnabled(getContext())) {
            state = STATE_READY;
            dispatchState(params);
        } else {
            state = STATE_DIALOG;
            new ItemDialog().setTitle(params.getTitleId()).setHeaderResId(params.getMessageId()).setNegativeButton().setPositiveButton().showWithOptions(getActivity(), 4, DialogResult.drPositive);
        }
    }

    private void connectWifi(final ConnectParams params) {
        // Set before starting, so a recreated activity that restores CONNECTING runs the Wi-Fi
        // check again in dispatchState and then restarts the connection.
        state = STATE_CONNECTING;
        if (connection == null) {
            // Created once and stored through retain under KEY_CONNECTION, the key onCreateHost
            // reads after recreation. Later calls reuse it.
            connection = retain(KEY_CONNECTION, attachContext(new WifiConnection(), params.getConfig()));
        }
        // The listener is attached only while no success event has been seen.
        if (!connected) {
            connection.setListener(this);
        }
        connection.start();
    }

    /**
     * INIT checks location, then Wi-Fi, and READY connects. CONNECTING re-runs the Wi-Fi check,
     * which starts the connection again. DIALOG does nothing here and waits for the dialog result
     * in onActivityResult.
     */
    private void dispatchState(final ConnectParams params) {
        switch (state) {
            case STATE_INIT:
                if (!hasLocationAccess()) {
                    state = STATE_DIALOG;
                    // Request 2; an OK answer leads to location settings in onActivityResult.
                    new ItemDialog().setTitle(params.getLocationTitleId()).setHeaderResId(params.getLocationMessageId()).setNegativeButton().setPositiveButton().showWithOptions(getActivity(), 2, DialogResult.drPositive);
                } else {
                    checkPermissionsAndConnect(params);
                }
                break;

            case STATE_CONNECTING:
                checkPermissionsAndConnect(params);
                break;

            case STATE_READY:
                connectWifi(params);
                break;
        }
    }

    @Override
    protected final boolean onActivityResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        // Codes 2 and 4 open location or Wi-Fi settings with request 3 on OK, and finish cancelled
        // with no data otherwise. Code 1 is the retry dialog. Code 3 comes back from settings
        // whatever its result and restarts at INIT, so location and Wi-Fi are checked again.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().startActivityForResult(ResultCodes.locationSettings(), 3);
                } else {
                    finishWithResult(Activity.RESULT_CANCELED, null);
                }
                return true;

            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().startActivityForResult(ResultCodes.wifiSettings(true), 3);
                } else {
                    finishWithResult(Activity.RESULT_CANCELED, null);
                }
                return true;

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    resetConnection();
                } else {
                    finishWithResult(Activity.RESULT_CANCELED, null);
                }
                return true;

            case 3:
                state = STATE_INIT;
                dispatchState(params);
                return true;

            default:
                return super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onCreateHost(final Bundle2 savedInstanceState) {
        super.onCreateHost(savedInstanceState);

        // Read first, because the config decides the layout below.
        params = getInputBundle().getParcelable(REQUEST_CONNECT);

        final ConnectionConfig config = params.getConfig();
        if (config.hasStatusLayout()) {
            setContentLayout(ResourceIds.ACTIVITY_LAYOUT);
            statusView = (TextView) findView(WifiKeys.statusText);
        } else {
            final CsFitsSystemWindowsRelativeLayout layout = new CsFitsSystemWindowsRelativeLayout(getContext());
            layout.setFitsSystemWindowsAttributes(15);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyle), lp);
            setContentView(layout);
            statusView = null;
        }

        final Context context = getContext();
        // After recreation, state falls back to its current INIT value when no saved state is
        // found.
        if (savedInstanceState != null) {
            connection = (WifiConnection) getRetained(KEY_CONNECTION);
            state = savedInstanceState.getInt(KEY_STATE, state);
            connected = savedInstanceState.getBoolean(KEY_CONNECTED);
            if (statusView != null) {
                statusView.setText(savedInstanceState.getCharSequence(KEY_STATUS));
            }
        } else {
            if (statusView != null) {
                ViewUtils.setText(statusView, params.getStatusText(context));
            }
        }

        Analytics.logPermission(context, LOCATION_PERMISSION);

        // Runs on every creation, recreation included. A restored DIALOG state does nothing and
        // waits for its dialog result.
        dispatchState(params);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected final void onFinishHost() {
        // A result that is not OK with saved params disconnects and removes the network by its
        // SSID. Removal happens only when both Wi-Fi state permissions are held.
        if (getResultCode() != Activity.RESULT_OK && params.isSaved()) {
            final String ssid = params.getConfig().getSsid();
            if (Log.enabled) {
                Log.debug(this, "remove ssid: " + ssid);
            }
            final Context context = getContext();
            WifiUtil.disconnect(context);
            if (Permissions.canAccessWifiState(context) && Permissions.canChangeWifiState(context)) {
                WifiUtil.removeNetwork(context, ssid, true);
            }
        }
        super.onFinishHost();
    }

    @Override
    public final void onConnectionEvent(final Object connection, final int event) {
        // Events from any other connection object are ignored.
        if (connection == this.connection) {
            // On event 5, isConnected decides the outcome. True shows a toast and finishes OK with
            // the profile under KEY_PROFILE. False opens a retry dialog with request 1, whose OK
            // calls resetConnection. Other events only update the status text, and only when the
            // status layout exists.
            if (event == 5) {
                connected = true;
                final String message = params.buildMessage(getContext(), this.connection, params.getConfig(), event);
                if (this.connection.isConnected()) {
                    ViewUtils.showToast(getActivity(), message, Toast.LENGTH_SHORT);
                    final ActivityResultData result = ActivityResultData.create();
                    result.put(Transaction.key(KEY_PROFILE), this.connection.getProfile());
                    finishWithResult(Activity.RESULT_OK, result);
                } else {
                    state = STATE_DIALOG;
                    new ItemDialog().setHeaderText(message).setPositiveButton(params.getRetryButtonId()).setNegativeButton().showWithOptions(getActivity(), 1, DialogResult.drPositive);
                }
            } else if (statusView != null) {
                final String message = params.buildMessage(getContext(), this.connection, params.getConfig(), event);
                if (message != null) {
                    setTextLater(statusView, message);
                }
            }
        }
    }

    @Override
    protected final void onResumeHost() {
        super.onResumeHost();
        // The screen stays on while this host is resumed and is released in onPause.
        DeviceUtils.setKeepScreenOn(getActivity(), true);
    }

    @Override
    protected final void onSaveState(final StateBundle saveState) {
        super.onSaveState(saveState);
        saveState.putInt(KEY_STATE, state);
        saveState.putBoolean(KEY_CONNECTED, connected);
        // Null when there is no status layout. onCreateHost restores it only into a status view.
        saveState.putCharSequence(KEY_STATUS, statusView == null ? null : statusView.getText());
    }

    @Override
    protected final void onPause() {
        DeviceUtils.setKeepScreenOn(getActivity(), false);
        super.onPause();
    }

    private static final int STATE_INIT = 0;
    // a dialog is shown and its result is awaited
    private static final int STATE_DIALOG = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_READY = 3;
}
