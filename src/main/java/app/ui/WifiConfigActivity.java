/*
 * Drives a chain of Wi-Fi setup dialogs. It first launches WifiScanActivity. Depending on the scan
 * outcome it then shows a network choice, a password prompt, a manual SSID/password form or a
 * retry dialog, and finally hands the credentials to WifiFlowActivity. Each step is shown or
 * launched under its own request option, and onActivityResult routes each returning result by
 * request code to the next step. Data that must outlive a step, such as the scanned list and the
 * chosen or saved SSID, travels in dialog arguments under keyWifiList and keyResult rather than in
 * fields, and callers read the outcome with readResult.
 */
package app.ui;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.inputmethod.EditorInfo;

import core.ActivityOption;
import app.util.Bundle2;
import core.ParcelUtil;
import core.StateBundle;
import core.Transaction;

import de.zentedor.tools.ui.BaseChoiceDialog;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.HostActivityBase;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.EnumSet;

import network.SsidPrefix;
import network.WifiConfigRequest;
import network.WifiNetwork;

import requests.RequestOptions;

import res.Ids;
import res.Strings;

import results.ActivityResultData;

import util.PipeUtils;
import util.StringUtils;

public final class WifiConfigActivity extends HostActivityBase
{
    /**
     * These keys are shared by the input bundle, the dialog arguments and the result data.
     * keyResult holds an SSID in dialog arguments and the ConfigResult in the returned result
     * data.
     */
    private static final int keyProfile = Ids.KEY_OBJECT;
    private static final int keyName = Ids.KEY_TEXT;
    private static final int keyTransparent = Ids.KEY_FLAG;
    private static final int keyResult = Ids.KEY_RESULT;
    /**
     * Stores the scanned network list in dialog arguments, so that a cancel can lead back to the
     * choice list.
     */
    private static final int keyWifiList = Ids.KEY_DATA;
    /**
     * Each option marks one step, and onActivityResult tells steps apart only by comparing
     * getRequestCode of each option with the incoming code.
     */
    private static final ActivityOption requestScan = RequestOptions.SCAN;
    private static final ActivityOption requestError = RequestOptions.ERROR;
    private static final ActivityOption requestConfirm = RequestOptions.CONFIRM;
    private static final ActivityOption requestEdit = RequestOptions.EDIT;
    private static final ActivityOption requestSave = RequestOptions.SAVE;
    private static final ActivityOption requestSelect = RequestOptions.SELECT;
    private static final ActivityOption requestUpdate = RequestOptions.UPDATE;
    /**
     * These three fields are read from the input bundle on every creation, recreation included, so
     * they need no saved-state handling.
     */
    private SsidPrefix profile;
    private String ssidName;
    private boolean isTransparent;

    public WifiConfigActivity()
    {
        isTransparent = false;
    }

    @Override
    protected void onCreateHost(Bundle2 savedInstanceState)
    {
        super.onCreateHost(savedInstanceState);
        Bundle2 input = getInputBundle();
        isTransparent = input.getBoolean(keyTransparent);
        profile = input.getParcelable(keyProfile);
        ssidName = input.getString(keyName);
        // On recreation the result was already set and the scan already launched, so both are
        // skipped.
        if(savedInstanceState == null)
        {
            // A cancelled result is set up front so that any early finish reports cancellation.
            // When a name was passed, that result still carries a ConfigResult with the name, the
            // profile and a null password.
            if(isResultExpected())
                if(StringUtils.isEmpty(ssidName))
                    setConfigResult(Activity.RESULT_CANCELED, null);
                else
                    setConfigResult(Activity.RESULT_CANCELED, new ConfigResult(ssidName, profile, null));
            // Only this first scan honours the transparent flag; startScan always passes false.
            WifiScanActivity.launch(getActivity(), requestScan, profile, isTransparent);
        }
    }

    @Override
    public boolean isTranslucent()
    {
        return true;
    }

    // Result code -1 is the positive button, 2 the neutral button (manual entry).
    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, ActivityResultData resultData)
    {
        // Scan step. A null list leads to the retry dialog. An empty list still goes to
        // showResultList, which shows its own none-found dialog.
        if(requestCode == getRequestCode(requestScan))
        {
            if(resultCode == Activity.RESULT_OK)
            {
                ArrayList wifis = WifiScanActivity.getWifis(resultData);
                if(wifis == null)
                {
                    // This dialog has no neutral button, so when it returns under requestError it
                    // can only retry or finish.
                    new ItemDialog().setTitle(Strings.WIFI_SCAN_FAILED_TITLE).setHeaderResId(Strings.WIFI_SCAN_FAILED_MESSAGE).setPositiveButton(Strings.BUTTON_RETRY).setNegativeButton().showWithInfoSet(getActivity(), requestError, DialogResult.DEFAULT);
                } else
                {
                    showResultList(wifis);
                }
            } else
            {
                finish();
            }
            return true;
        }
        // Error step, shared by the scan-failed, none-found and save-failed dialogs. Retry
        // rescans. Neutral opens the manual form with whatever list and SSID the dialog stored,
        // and either may be null: the save-failed dialog stores an SSID but no list.
        if(requestCode == getRequestCode(requestError))
        {
            if(resultCode == Activity.RESULT_OK)
                startScan();
            else
            if(resultCode == 2)
            {
                // restore rebuilds the dialog from the result data so its arguments can be read.
                // If that gives null, both values stay null and the manual form opens empty and
                // without a list.
                DialogBase dialogBase = DialogBase.restore(getContext(), resultData);
                ArrayList ssids = null;
                String ssid = null;
                if(dialogBase != null)
                {
                    StateBundle arguments = dialogBase.getArguments();
                    ssids = arguments.getList(keyWifiList);
                    ssid = arguments.getString(keyResult);
                }
                showManualEntry(ssids, ssid);
            } else
            {
                finish();
            }
            return true;
        }
        // Confirm step. The selected index from the choice dialog is looked up in the list that
        // dialog stored. When no network comes out of that lookup, control falls through to
        // finish().
        if(requestCode == getRequestCode(requestConfirm))
        {
            if(resultCode == Activity.RESULT_OK)
            {
                BaseChoiceDialog baseChoiceDialog = (BaseChoiceDialog)DialogBase.restore(getContext(), resultData);
                ArrayList ssids = null;
                if(baseChoiceDialog != null)
                    ssids = baseChoiceDialog.getArguments().getList(keyWifiList);
                WifiNetwork selected;
                if((selected = (WifiNetwork)PipeUtils.getOrNull(ssids, baseChoiceDialog == null ? -1 : baseChoiceDialog.getSelectedIndex())) != null)
                {
                    // The password prompt puts the label at index 0 and the edit field at index 1.
                    // The save step reads index 1, so this item order must stay as it is.
                    items.LabelItem label = new items.LabelItem();
                    label.getText().setResId(Strings.WIFI_PASSWORD_LABEL);
                    items.EditItem passwordItem = new items.EditItem().setHint(Strings.WIFI_PASSWORD_HINT).setImeOptions(EditorInfo.IME_ACTION_DONE).setPassword();
                    DialogBase dialogBase = new ItemDialog().setTitle(Strings.WIFI_PASSWORD_TITLE).addItem(label).addItem(passwordItem).setPositiveButton().setNegativeButton();
                    StateBundle arguments = dialogBase.getArguments();
                    // The SSID goes into the arguments because the prompt has no SSID field. The
                    // list is kept so that a cancel returns to the choice list.
                    arguments.putString(keyResult, selected.getNetworkName());
                    arguments.putList(keyWifiList, ssids);
                    dialogBase.showWithInfoSet(getActivity(), requestSave, DialogResult.DEFAULT);
                    return true;
                }
            } else
            if(resultCode == 2)
            {
                // Manual entry from the choice dialog starts with an empty SSID field but keeps
                // the list, so a cancel in the form returns to the choice.
                DialogBase dialogBase = DialogBase.restore(getContext(), resultData);
                ArrayList ssids = null;
                if(dialogBase != null)
                    ssids = dialogBase.getArguments().getList(keyWifiList);
                showManualEntry(ssids, null);
                return true;
            }
            // Reached on cancel, on any other result code, or when no network could be resolved
            // from the choice.
            finish();
            return true;
        }
        if(requestCode == getRequestCode(requestEdit))
        {
            // Edit step: the result of the manual form built by showManualEntry. The dialog is
            // restored before the branch because both branches read from it.
            DialogBase dialogBase = DialogBase.restore(getContext(), resultData);
            if(resultCode == Activity.RESULT_OK)
            {
                ItemDialog d;
                // These indices follow showManualEntry: 1 is the SSID field and 3 the password
                // field. Reordering the items there breaks this.
                items.EditItem ssid = (d = (ItemDialog)dialogBase) == null ? null : d.getItemAs(1, items.EditItem.class);
                items.EditItem password = d != null ? d.getItemAs(3, items.EditItem.class) : null;
                if(ssid != null && password != null)
                {
                    saveWifiCredentials(ssid.getText().resolve(getContext()), password.getText().resolve(getContext()));
                    return true;
                }
            } else
            {
                // A cancel returns to the network list when the form was opened with one. A form
                // opened without a list ends the flow instead.
                ArrayList ssids = null;
                if(dialogBase != null)
                    ssids = dialogBase.getArguments().getList(keyWifiList);
                if(ssids != null)
                {
                    showResultList(ssids);
                    return true;
                }
            }
            // Also reached when OK came back but either edit field could not be read.
            finish();
            return true;
        }
        if(requestCode == getRequestCode(requestSave))
        {
            // Save step, for the password prompt built in the confirm step. The SSID comes from
            // its arguments and the password from item 1.
            DialogBase dialogBase = DialogBase.restore(getContext(), resultData);
            if(resultCode == Activity.RESULT_OK)
            {
                ItemDialog d;
                items.EditItem password = (d = (ItemDialog)dialogBase) == null ? null : d.getItemAs(1, items.EditItem.class);
                String ssid = d != null ? d.getArguments().getString(keyResult) : null;
                if(ssid != null && password != null)
                {
                    saveWifiCredentials(ssid, password.getText().resolve(getContext()));
                    return true;
                }
            } else
            {
                ArrayList ssids = null;
                if(dialogBase != null)
                    ssids = dialogBase.getArguments().getList(keyWifiList);
                if(ssids != null)
                {
                    showResultList(ssids);
                    return true;
                }
            }
            finish();
            return true;
        }
        if(requestCode == getRequestCode(requestSelect))
        {
            // Select step. WifiFlowActivity returns the SSID it was given, and here it is stored
            // in the next dialog's arguments under keyResult.
            String defaultSsid = WifiFlowActivity.getSavedSsid(resultData);
            DialogBase dialogBase;
            EnumSet results;
            Activity activity;
            ActivityOption option;
            if(resultCode == Activity.RESULT_OK)
            {
                // On success the confirmation dialog goes to requestUpdate, which builds the final
                // result.
                dialogBase = new ItemDialog().setTitle(Strings.WIFI_SAVED_TITLE).setHeaderResId(Strings.WIFI_SAVED_MESSAGE).setPositiveButton();
                if(StringUtils.hasText(defaultSsid))
                {
                    dialogBase.getArguments().putString(keyResult, defaultSsid);
                    results = DialogResult.DEFAULT;
                } else
                {
                    results = DialogResult.DEFAULT;
                }
                activity = getActivity();
                option = requestUpdate;
            } else
            {
                // On failure the dialog reuses requestError, so retry rescans and neutral opens
                // the manual form prefilled with this SSID. With an SSID present, only the neutral
                // result is passed to showWithInfoSet.
                dialogBase = new ItemDialog().setTitle(Strings.WIFI_SAVE_FAILED_TITLE).setHeaderResId(Strings.WIFI_SAVE_FAILED_MESSAGE).setPositiveButton(Strings.BUTTON_RETRY).setNegativeButton().setNeutralButton(Strings.BUTTON_MANUAL);
                if(StringUtils.hasText(defaultSsid))
                {
                    dialogBase.getArguments().putString(keyResult, defaultSsid);
                    results = EnumSet.of(DialogResult.drNeutral);
                } else
                {
                    results = DialogResult.DEFAULT;
                }
                activity = getActivity();
                option = requestError;
            }
            dialogBase.showWithInfoSet(activity, option, results);
            return true;
        }
        if(requestCode == getRequestCode(requestUpdate))
        {
            // Update step. The ConfigResult is rebuilt from ssidName and profile. Its third field
            // takes the keyResult string from the dialog arguments when that string is non-empty,
            // otherwise null. With no ssidName the result is OK with no data.
            if(isResultExpected())
            {
                if(StringUtils.isEmpty(ssidName))
                {
                    setConfigResult(Activity.RESULT_OK, null);
                } else
                {
                    String password = null;
                    DialogBase dialogBase;
                    if((dialogBase = DialogBase.restore(getContext(), resultData)) != null)
                    {
                        String ssid = dialogBase.getArguments().getString(keyResult);
                        if(!StringUtils.isEmpty(ssid))
                            password = ssid;
                    }
                    setConfigResult(Activity.RESULT_OK, new ConfigResult(ssidName, profile, password));
                }
            }
            finish();
            return true;
        } else
        {
            // Request codes that no step here owns go to the base class.
            return super.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    /**
     * Retries always launch the scan as non-transparent, unlike the first scan in onCreateHost.
     */
    private void startScan()
    {
        WifiScanActivity.launch(getActivity(), requestScan, profile, false);
    }

    /**
     * Only sets the result; the caller decides when to finish. A null
     * result sets the code alone, with no data.
     */
    private void setConfigResult(int resultCode, ConfigResult result)
    {
        if(result == null)
        {
            setResultCode(resultCode);
        } else
        {
            ActivityResultData d = ActivityResultData.create();
            d.putParcelable(keyResult, result);
            setResultData(resultCode, d);
        }
    }

    /**
     * Both dialogs store the list so later steps can come back here. Example: an empty scan shows
     * the none-found dialog, and neutral then opens the manual form with that empty but non-null
     * list, so cancelling the form returns to none-found rather than finishing.
     */
    private void showResultList(ArrayList<WifiNetwork> wifis)
    {
        if(wifis.isEmpty())
        {
            DialogBase dialog = new ItemDialog().setTitle(Strings.WIFI_NONE_FOUND_TITLE).setHeaderResId(Strings.WIFI_NONE_FOUND_MESSAGE).setPositiveButton(Strings.BUTTON_RETRY).setNegativeButton().setNeutralButton(Strings.BUTTON_MANUAL);
            dialog.getArguments().putList(keyWifiList, wifis);
            dialog.showWithInfo(getActivity(), requestError, DialogResult.drNeutral);
        } else
        {
            // The choices are the network names in list order, and the confirm step uses the
            // returned index to look the network up in the stored list.
            DialogBase dialog = new SingleChoiceDialog().setTitle(Strings.WIFI_SELECT_TITLE).setNegativeButton().setNeutralButton(Strings.BUTTON_MANUAL).setChoices(new app.wheel.OptionItem().setItems(WifiNetwork.names(wifis)));
            dialog.getArguments().putList(keyWifiList, wifis);
            dialog.showWithInfo(getActivity(), requestConfirm, DialogResult.drPositive, DialogResult.drNeutral);
        }
    }

    /**
     * The SSID field is prefilled only when defaultSsid has text. The wifis argument decides where
     * a cancel leads: with a list, the edit step returns to showResultList; with null, only the
     * positive result is passed to showWithInfoSet and a cancel ends the flow.
     */
    private void showManualEntry(ArrayList<WifiNetwork> wifis, String defaultSsid)
    {
        items.LabelItem name = new items.LabelItem();
        name.getText().setResId(Strings.WIFI_NAME_LABEL);
        items.EditItem ssid = new items.EditItem().setHint(Strings.WIFI_NAME_HINT).setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if(StringUtils.hasText(defaultSsid))
            ssid.getText().setText(defaultSsid);
        items.LabelItem passwordLabel = new items.LabelItem();
        passwordLabel.getText().setResId(Strings.WIFI_PASSWORD_LABEL);
        items.EditItem passwordItem = new items.EditItem().setHint(Strings.WIFI_PASSWORD_HINT).setImeOptions(EditorInfo.IME_ACTION_DONE).setPassword();
        DialogBase dialog = new ItemDialog().setTitle(Strings.WIFI_MANUAL_TITLE).addItem(name).addItem(ssid).addItem(passwordLabel).addItem(passwordItem).setPositiveButton().setNegativeButton();
        EnumSet results;
        if(wifis != null)
        {
            dialog.getArguments().putList(keyWifiList, wifis);
            results = DialogResult.DEFAULT;
        } else
        {
            results = EnumSet.of(DialogResult.drPositive);
        }
        dialog.showWithInfoSet(getActivity(), requestEdit, results);
    }

    /**
     * Packs the credentials into a parameter list, the password first under WFK and then the SSID
     * under WFC. It wraps that list with the profile in a WifiConfigRequest and launches
     * WifiFlowActivity under requestSelect. The name is also passed as the default SSID, so it
     * comes back in the select step's result.
     */
    private void saveWifiCredentials(String name, String password)
    {
        ArrayList<String> parameters = new ArrayList<>();
        fields.WifiField ssid = new fields.WifiField(null, null, "");
        ssid.init();
        fields.WifiField pwd = new fields.WifiField(null, null, "");
        pwd.init();
        ssid.setContent(name);
        pwd.setContent(password);
        pwd.appendTo(parameters, "WFK");
        ssid.appendTo(parameters, "WFC");
        WifiConfigRequest request = new WifiConfigRequest(profile, parameters);
        WifiFlowActivity.launchWifiEdit(getActivity(), requestSelect, request, name);
    }

    /**
     * Entry point for callers. name becomes ssidName, which is the SSID of each ConfigResult built
     * here, and id is the request code whose result readResult should decode.
     */
    public static void start(Activity activity, int id, SsidPrefix profile, String name, boolean transparent)
    {
        Transaction t = new Transaction(activity, CsReflectedActivity.SimpleActivity.OsTransparent.class);
        t.putParcelable(keyProfile, profile);
        t.putString(keyName, name);
        t.putBoolean(keyTransparent, transparent);
        CsReflectedActivity.startForResult(activity, WifiConfigActivity.class, id, t);
    }

    public static ConfigResult readResult(ActivityResultData result)
    {
        // Gives null for null data, and also when the flow ended without a name, because such
        // results carry only a code.
        return result == null ? null : result.getParcelable(keyResult);
    }

    /**
     * Immutable result. ssid is the name passed to start and profile is the scan profile. password
     * is the third field filled in the update step, or null.
     */
    public static final class ConfigResult
        implements Parcelable
    {

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * The write order here must match the Parcel constructor: ssid, profile, password.
         */
        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            ParcelUtil.writeString(out, ssid);
            SsidPrefix.writeTo(out, profile);
            ParcelUtil.writeString(out, password);
        }

        public static final Parcelable.Creator<ConfigResult> CREATOR = new Parcelable.Creator<ConfigResult>() {

            @Override
            public ConfigResult createFromParcel(Parcel in)
            {
                return new ConfigResult(in);
            }

            @Override
            public ConfigResult[] newArray(int size)
            {
                return new ConfigResult[size];
            }

        }
;
        private final String ssid;
        private final SsidPrefix profile;
        private final String password;

        public SsidPrefix getProfile()
        {
            return profile;
        }

        public String getSsid()
        {
            return ssid;
        }

        public String getPassword()
        {
            return password;
        }

        private ConfigResult(Parcel in)
        {
            // Reads the fields in the same order that writeToParcel writes them.
            ssid = ParcelUtil.readString(in);
            profile = SsidPrefix.readFrom(in);
            password = ParcelUtil.readString(in);
        }

        ConfigResult(String ssid, SsidPrefix profile, String password)
        {
            this.ssid = ssid;
            this.profile = profile;
            this.password = password;
        }
    }

}
