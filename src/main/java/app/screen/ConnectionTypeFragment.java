/*
 * Shows a connection's Wi-Fi settings (name, hidden flag, IP, DNS, proxy, gateway, MAC address)
 * and lets the user change each one through a wheel picker. initScreen finds the views and wires
 * the click listeners once. refreshContent then fills the texts from the WifiModel and disables
 * the field buttons while the model is offline. A field click opens the wheel with a request code
 * from 2 to 8. onScreenResult routes those codes to applyResult, which writes the picked value
 * through the matching setter and commits only when something changed.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.action.Model;

import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ViewUtils;

import results.ActivityResultData;

import res.Ids;
import res.Strings;
import res.ViewIds;

import app.model.Connection;
import settings.WifiModel;

import app.util.Bundle2;

import app.wheel.OptionItem;
import app.wheel.ResultData;

public final class ConnectionTypeFragment extends BaseFragment<BaseFragment.PageArgs<Connection>, WifiModel<?>> implements View.OnClickListener {

    /**
     * With readOnly true, the item opens directly on ItemDetailFragment with its read-only flag
     * set; otherwise the args target this fragment.
     */
    public static final Connection.PageItemModel newInstance(Connection item, final boolean readOnly) {
        return readOnly ? new ItemDetailFragment.DetailArgs(item, true) : new BaseFragment.PageArgs<>(item, ConnectionTypeFragment.class);
    }

    /**
     * Set in initScreen. onClick tells the clicked view apart by comparing it by identity against
     * these fields, so they must be assigned before any click arrives.
     */
    private TextView wifiButton;
    private TextView hiddenButton;
    private TextView ipButton;
    private TextView dnsButton;
    private TextView proxyButton;
    private TextView gatewayButton;
    private TextView macButton;
    private TextView nextButton;
    private TextView helpButton;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    final WifiModel<?> toStateType(Model model) {
        // Any other model type yields null. applyResult and onClick both check getModel for null
        // and then do nothing.
        return model instanceof WifiModel ? (WifiModel) model : null;
    }

    @Override
    protected final void initScreen(Bundle2 savedInstanceState, PageArgs<Connection> args) {
        super.initScreen(savedInstanceState, args);
        setPageContent(Strings.connectionType);

        // The title is set once here from the page item. refreshContent does not touch it.
        final TextView titleView = (TextView) findRequiredView(ViewIds.title);
        nextButton = (TextView) findRequiredView(ViewIds.next);
        helpButton = (TextView) findRequiredView(ViewIds.help);
        wifiButton = (TextView) findRequiredView(ViewIds.wifiName);
        hiddenButton = (TextView) findRequiredView(ViewIds.hidden);
        ipButton = (TextView) findRequiredView(ViewIds.ipAddress);
        dnsButton = (TextView) findRequiredView(ViewIds.dns);
        proxyButton = (TextView) findRequiredView(ViewIds.proxy);
        gatewayButton = (TextView) findRequiredView(ViewIds.gateway);
        macButton = (TextView) findRequiredView(ViewIds.macAddress);

        ViewUtils.setText(titleView, args.item.getTitle(getContext()));
        // One listener, this fragment, serves all nine buttons.
        ViewUtils.setClickListeners(this, wifiButton, hiddenButton, ipButton, dnsButton, proxyButton, gatewayButton, macButton, nextButton, helpButton);
    }

    @Override
    final void refreshContent(WifiModel<?> model, boolean reconfigure) {
        // An offline model makes the page read-only. The seven field buttons are disabled, but
        // next and help stay enabled.
        final boolean readOnly = model.isOffline();
        final Context context = getContext();

        bindHelpView(helpButton, model, readOnly);

        ViewUtils.setEnabled(!readOnly, wifiButton, hiddenButton, ipButton, dnsButton, proxyButton, gatewayButton, macButton);

        // The name and hidden texts are built from the fragment itself; the other five are built
        // from the Context.
        ViewUtils.setText(wifiButton, model.getWifiNameText(this));
        ViewUtils.setText(hiddenButton, model.getHiddenText(this));
        ViewUtils.setText(ipButton, model.getIpAddressText(context));
        ViewUtils.setText(dnsButton, model.getDnsText(context));
        ViewUtils.setText(proxyButton, model.getProxyText(context));
        ViewUtils.setText(gatewayButton, model.getGatewayText(context));
        ViewUtils.setText(macButton, model.getMacAddressText(context));
    }

    /**
     * Uses the one-argument DetailArgs, so the detail page opens without the read-only flag that
     * newInstance can set.
     */
    private void openSubPage() {
        final PageArgs<Connection> args = getArgs();
        selectPage(new ItemDetailFragment.DetailArgs(args.item));
    }

    @Override
    protected final boolean onScreenResult(int requestCode, int resultCode, ActivityResultData data) {
        // Codes 2 to 8 are the ones onClick assigns. They return true even when the picker was
        // cancelled; any other code goes to the base class.
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                applyResult(requestCode, resultCode, data);
                return true;

            default:
                return super.onScreenResult(requestCode, resultCode, data);
        }
    }

    /**
     * A non-OK result, a null model or a null wheel result each leave the model untouched, and
     * nothing is committed. Each field reads only value index 0 of the result.
     */
    private void applyResult(int requestCode, int resultCode, ActivityResultData data) {
        if (resultCode == Activity.RESULT_OK) {
            final WifiModel<?> model = getModel();
            if (model != null) {
                final ResultData result = CsWheelViewActivity2.getResult(data);
                if (result != null) {
                    boolean changed = false;
                    // Example: dnsButton opened the wheel with code 5, so an OK result calls
                    // setDns with the first picked value.
                    switch (requestCode) {
                        case 2:
                            changed = model.setWifiName(result.getValue(0));
                            break;
                        case 3:
                            changed = model.setHidden(result.getValue(0));
                            break;
                        case 4:
                            changed = model.setIpAddress(result.getValue(0));
                            break;
                        case 5:
                            changed = model.setDns(result.getValue(0));
                            break;
                        case 6:
                            changed = model.setProxy(result.getValue(0));
                            break;
                        case 7:
                            changed = model.setGateway(result.getValue(0));
                            break;
                        case 8:
                            changed = model.setMacAddress(result.getValue(0));
                            break;
                    }
                    // Setters report whether the value differed, so picking the current value
                    // again triggers no commit.
                    if (changed) {
                        commit();
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(final View view) {
        // A null view is ignored.
        if (view != null) {
            WifiModel<?> model;
            int code;
            OptionItem option;
            int titleId;
            // Each field branch reads the model again and returns without opening a picker when it
            // is null. Otherwise it picks the request code, options and title id that applyResult
            // later matches. Example: macButton gives code 8, getMacAddressOptions and
            // macAddressTitle, and an OK result then reaches setMacAddress.
            if (view == wifiButton) {
                model = getModel();
                if (model == null) {
                    return;
                }
                code = 2;
                option = model.getWifiNameOptions(this);
                titleId = Ids.wifiNameTitle;
            } else if (view == hiddenButton) {
                model = getModel();
                if (model == null) {
                    return;
                }
                code = 3;
                option = model.getHiddenOptions(this);
                titleId = Ids.hiddenTitle;
            } else if (view == ipButton) {
                model = getModel();
                if (model == null) {
                    return;
                }
                code = 4;
                option = model.getIpAddressOptions();
                titleId = Ids.ipAddressTitle;
            } else if (view == dnsButton) {
                model = getModel();
                if (model == null) {
                    return;
                }
                code = 5;
                option = model.getDnsOptions();
                titleId = Ids.dnsTitle;
            } else if (view == proxyButton) {
                model = getModel();
                if (model == null) {
                    return;
                }
                code = 6;
                option = model.getProxyOptions();
                titleId = Ids.proxyTitle;
            } else if (view == gatewayButton) {
                model = getModel();
                if (model == null) {
                    return;
                }
                code = 7;
                option = model.getGatewayOptions();
                titleId = Ids.gatewayTitle;
            } else if (view == macButton) {
                model = getModel();
                if (model == null) {
                    return;
                }
                code = 8;
                option = model.getMacAddressOptions();
                titleId = Ids.macAddressTitle;
            } else if (view == nextButton) {
                openSubPage();
                return;
            } else if (view == helpButton) {
                showHelp(Ids.help);
                return;
            } else {
                // Clicks from views not wired in initScreen are ignored.
                return;
            }
            // Reached only from the seven field branches, each of which assigns code, option and
            // titleId.
            startWheel(code, option, titleId);
        }
    }

    @Override
    final int getViewMode() {
        return 1;
    }

}
