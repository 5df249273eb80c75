/*
 * Gets an access point from a scanned or typed code, or from a given profile and name, connects to
 * it and returns the outcome as a PickerState. onCreateHost starts either the scan or code-entry
 * path, or a direct connect request. Each later step arrives in onActivityResult and is matched by
 * its ActivityOption's request code: scan, scan dialog, manual entry, error retry, connect and
 * Wi-Fi connect. The shown code sets RESULT_OK with a PickerState under resultExtra only after the
 * Wi-Fi connect step, and a failed or cancelled step closes the activity. Callers read the result
 * back with getPickerState.
 */
package app.ui;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import util.StringUtils;
import app.data.ConnectProfile;
import app.item.InputItem;
import app.model.AccessCode;
import app.model.AccessPoint;
import network.ProfileResult;
import app.request.PickerRequests;
import res.Ids;
import res.ViewIds;
import results.ActivityResultData;
import app.result.ResultCallback;
import app.scanner.QrScanActivityItem;
import app.session.SessionAccess;
import core.ActivityOption;
import app.util.Bundle2;
import core.DeviceUtils;
import core.Transaction;
import app.wifi.connect.WifiConnectActivity;

import de.zentedor.tools.ui.ActivityLauncher;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.HostActivityBase;
import de.zentedor.tools.ui.ViewUtils;

public final class PickerActivity extends HostActivityBase
{
    private static final ActivityOption scanOption = PickerRequests.SCAN;
    private static final ActivityOption scanDialogOption = PickerRequests.SCAN_DIALOG;
    private static final ActivityOption manualEntryOption;
    private static final ActivityOption errorOption;
    private static final ActivityOption connectOption;
    private static final ActivityOption wifiConnectOption;
    /**
     * Bundle keys for launch and result extras. titleExtra holds the string resource id used as
     * the entry dialog's title.
     */
    private static final int titleExtra;
    private static final int nameExtra;
    private static final int profileExtra;
    private static final int resultExtra;

    static
    {
        manualEntryOption = PickerRequests.MANUAL_ENTRY;
        errorOption = PickerRequests.ERROR;
        connectOption = PickerRequests.CONNECT;
        wifiConnectOption = PickerRequests.WIFI_CONNECT;
        titleExtra = ViewIds.key_mode;
        nameExtra = ViewIds.key_name;
        profileExtra = ViewIds.key_profile;
        resultExtra = ViewIds.key_result;
    }

    /**
     * An empty or null code closes the activity. A code that AccessPoint.parse cannot read shows
     * the retry dialog. A parsed code starts the connect request, which is answered under
     * connectOption.
     */
    private void handleScannedCode(final String code)
    {
        if (StringUtils.isEmpty(code))
            close();
        else
        {
            final AccessPoint connection;

            connection = AccessPoint.parse(this, code);

            if (connection == null)
                showErrorDialog(Ids.invalid_code);
            else
                connection.requestConnect(getActivity(), connectOption);
        }
    }

    /**
     * The positive button answers under errorOption and restarts scanning or entry. Any other
     * answer closes the activity in onActivityResult.
     */
    private void showErrorDialog(final int resId)
    {
        new ItemDialog()
            .setTitle(Ids.scan_error_title)
            .setHeaderResId(resId)
            .setNegativeButton()
            .setPositiveButton(Ids.retry)
            .showWithInfo(getActivity(), errorOption, DialogResult.drPositive);
    }

    /**
     * Starts the picker with only a title, so onCreateHost finds no name and goes to scanning or
     * manual entry.
     */
    public static void startPicker(final Activity owner, final int requestCode)
    {
        final Transaction transaction;

        transaction = CsReflectedActivity.SimpleActivity.OsTransparent.create(owner, PickerActivity.class);
        transaction.putInt(titleExtra, Ids.picker_title);

        ActivityLauncher.startForResult(owner, requestCode, transaction, null);
    }

    /**
     * Passes a profile and name so onCreateHost can connect without scanning. An empty name makes
     * onCreateHost ignore the profile.
     */
    public static void startPickerWithName(final Activity owner, final int requestCode,
                                           final SessionAccess.Session.Device.Profile profile, final String name)
    {
        final Transaction transaction;

        transaction = CsReflectedActivity.SimpleActivity.OsTransparent.create(owner, PickerActivity.class);
        transaction.putInt(titleExtra, Ids.picker_title);
        transaction.putParcelable(profileExtra, profile);
        transaction.putString(nameExtra, name);

        ActivityLauncher.startForResult(owner, requestCode, transaction, null);
    }

    public static PickerState getPickerState(final int result, final ActivityResultData extras)
    {
        // Returns null unless result is RESULT_OK and extras exist. Otherwise the PickerState is
        // read from resultExtra.
        return result == Activity.RESULT_OK ? extras == null ? null : extras.getParcelable(resultExtra) : null;
    }

    private void startScanOrPrompt()
    {
        // Devices that cannot scan get a dialog for typing the code; its answer comes back under
        // manualEntryOption.
        if (DeviceUtils.canScan(getContext()))
            QrScanActivityItem.launchDefault(getActivity(), scanOption.getRequestCode(getContext()));
        else
        {
            final InputItem item = new InputItem();

            // Only this one item is added to the dialog, so onActivityResult reads it back at
            // index 0.
            item.setLabel(Ids.code_entry_label).setInputType(528529).setChecker(new AccessCode.Checker());

            new ItemDialog()
                .setPositiveButton()
                .setNegativeButton()
                .setTitle(getInputBundle().getInt(titleExtra))
                .setHeaderResId(Ids.code_entry_message)
                .addItem(item)
                .showWithInfo(getActivity(), manualEntryOption, DialogResult.drPositive);
        }
    }

    @Override
    protected void onCreateHost(final Bundle2 savedState)
    {
        final SessionAccess.Session.Device.Profile profile;
        final AccessPoint connection;
        final Bundle2 model;
        final String name;

        super.onCreateHost(savedState);

        // Runs only without saved state, so a recreated activity waits for the step already under
        // way instead of starting the flow again.
        if (savedState == null)
        {
            model = getInputBundle();
            name = model.getString(nameExtra);
            // The profile is read only when a name is present. Otherwise profile stays null and
            // scanning or entry starts.
            profile = StringUtils.isEmpty(name)
                ? null
                : model.getParcelable(profileExtra);

            if (profile == null)
                startScanOrPrompt();
            else if ((connection = AccessPoint.fromProfile(profile, name)) == null)
            {
                // A profile and name that give no access point show a toast, then the activity
                // closes.
                ViewUtils.showToast(getActivity(), getContext().getString(Ids.connection_failed), 0);
                close();
            }
            else
                connection.requestConnect(getActivity(), connectOption);
        }
    }

    @Override
    protected boolean onActivityResult(final int requestOption, final int result, final ActivityResultData data)
    {
        final AccessPoint connection;

        if (requestOption == scanOption.getRequestCode(getContext()))
        {
            // A successful first scan launches a second scan with a dialog, and its code arrives
            // under scanDialogOption.
            if (result == Activity.RESULT_OK)
                QrScanActivityItem.launchWithDialog(getActivity(), scanDialogOption.getRequestCode(getContext()));
            else
                close();

            return true;
        }
        if (requestOption == scanDialogOption.getRequestCode(getContext()))
        {
            if (result == Activity.RESULT_OK)
                handleScannedCode(QrScanActivityItem.getScanResult(data));
            else
                close();

            return true;
        }
        if (requestOption == manualEntryOption.getRequestCode(getContext()))
        {
            if (result == Activity.RESULT_OK)
            {
                final ItemDialog dialog;
                final InputItem item;

                // Rebuilds the dialog from the result data. A missing dialog or item passes null,
                // which handleScannedCode treats as empty and closes.
                dialog = (ItemDialog)DialogBase.restore(getContext(), data);

                if (dialog == null)
                    item = null;
                else
                    item = dialog.getItemAs(0, InputItem.class);

                handleScannedCode(item == null ? null : item.getValue().resolve(getContext()));
            }
            else
                close();

            return true;
        }

        if (requestOption == errorOption.getRequestCode(getContext()))
        {
            if (result == Activity.RESULT_OK)
                startScanOrPrompt();
            else
                close();

            return true;
        }
        if (requestOption == connectOption.getRequestCode(getContext()))
        {
            // A null from fromResult, meaning no access point came back from the connect step,
            // closes the picker.
            if ((connection = AccessPoint.fromResult(getContext(), result, data)) == null)
                close();
            else
            {
                final ResultCallback callback;

                // The callback carries the connection under resultExtra, so it comes back with the
                // Wi-Fi connect result, where getCallbackExtras reads it.
                callback = new ResultCallback(Activity.RESULT_OK);
                callback.putParcelable(resultExtra, connection);

                WifiConnectActivity.startForResult(getActivity(), wifiConnectOption, connection.buildRequest(this), callback);
            }

            return true;
        }
        if (requestOption == wifiConnectOption.getRequestCode(getContext()))
        {
            // The result is set only when the connect succeeded and a caller expects one, and
            // close runs in every case.
            if (result == Activity.RESULT_OK && isResultExpected())
            {
                final AccessPoint model;
                final Bundle2 callback;

                if ((callback = ActivityLauncher.getCallbackExtras(getContext(), data)) != null && (model = callback.getParcelable(resultExtra)) != null)
                {
                    final ActivityResultData response;

                    response = ActivityResultData.create();
                    // Pairs the returned connection with the config that readConfigOrDefault takes
                    // from the Wi-Fi connect data.
                    response.putParcelable(resultExtra, new PickerState(model, WifiConnectActivity.readConfigOrDefault(data)));

                    getActivity().setResult(Activity.RESULT_OK, response.getIntent());
                }
            }

            close();

            return true;
        }

        return super.onActivityResult(requestOption, result, data);
    }

    /**
     * Parcelable pair of the connected access point and a ConnectProfile built from the device key
     * and the connect result.
     */
    public static final class PickerState implements Parcelable
    {
        public static final Parcelable.Creator<PickerState> CREATOR = new Parcelable.Creator()
        {
            @Override
            public PickerState createFromParcel(final Parcel in)
            {
                return new PickerState(in);
            }

            @Override
            public PickerState[] newArray(final int size)
            {
                return new PickerState[size];
            }
        };

        private final AccessPoint connection;
        private final ConnectProfile profile;

        PickerState(final AccessPoint connection, final ProfileResult peer)
        {
            this.connection = connection;
            profile = new ConnectProfile(connection.getDevice().getKey(), peer);
        }

        private PickerState(final Parcel in)
        {
            // Reads in the order writeToParcel writes, access point first and then profile.
            // Changing one side needs the same change on the other.
            connection = AccessPoint.readFrom(in);
            profile = ConnectProfile.fromParcel(in);
        }

        public AccessPoint getConnection()
        {
            return connection;
        }

        public ConnectProfile getProfile()
        {
            return profile;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags)
        {
            AccessPoint.writeTo(out, connection);
            ConnectProfile.toParcel(out, profile);
        }
    }
}
