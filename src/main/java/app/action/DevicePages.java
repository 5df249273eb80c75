package app.action;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import app.ble.SetupRequest;
import app.model.ActionListModel;
import app.model.ActionModels;
import app.model.Connection;
import app.model.SettingsModels;
import app.screen.ActionButtonsPage;
import app.screen.ActionFragment;
import app.screen.ActionListPage;
import app.screen.ConnectionTypeFragment;
import app.screen.DeviceSettingsPage;
import app.screen.SwitchRowsPage;
import app.screen.WheelPairPage;
import app.screen.WheelValuePage;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvInfosView;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;

import models.ActionButtonsModel;
import models.SwitchRowsModel;
import models.TextPairModels;
import q7.ValueSource;

import settings.WifiModel;

/**
 * The settings pages a device offers, the models they edit (read from the values the device reports) and the values the device is sent.
 */
public final class DevicePages {
    /** The page titles, in the order of open(). */
    static final int[] TITLES = {R.string.page_device_settings, R.string.page_action_buttons, R.string.page_action_times,
            R.string.page_action_list, R.string.page_switch_rows, R.string.page_text_pair, R.string.page_text_value, R.string.page_network};
    /** The network settings' index: they open for an answer to the device (ExtendedDevice.onItemClick). */
    static final int NETWORK = 7;
    private static final String[] LEVELS = {"off", "low", "medium", "high"};

    private DevicePages() {}

    static Connection.PageItemModel open(final int index, final Connection c) {
        switch (index) {
            case 0: return DeviceSettingsPage.newPage(c, false);
            case 1: return ActionButtonsPage.newInstance(c);
            case 2: return ActionFragment.create(c);
            case 3: return ActionListPage.createPage(c);
            case 4: return SwitchRowsPage.newInstance(c);
            case 5: return WheelPairPage.newInstance(c);
            case 6: return WheelValuePage.newInstance(c);
            default: return ConnectionTypeFragment.newInstance(c, false);
        }
    }

    /** One model of each kind, the device answering for them: each takes the texts of the device's line (valuesOf), a text it did not report keeps the default. */
    static List<Model> models(final ExtendedDevice d) {
        final String[] days = {"daily", "weekly", "monthly"};
        final String[][] o = {LEVELS, {"litre", "gallon"}, {"D.M.Y", "Y-M-D"}, days, {"12 h", "24 h"}, LEVELS, days, LEVELS, LEVELS};
        final Settings settings = new Settings(d, o);
        String[] f = reported(d, "SET");
        settings.setAccess(at(f, 0, o[0]));
        settings.setUnit(at(f, 1, o[1]));
        settings.setDate(at(f, 2, o[2]));
        settings.setSchedule(at(f, 3, o[3]));
        settings.setTime(at(f, 4, o[4]));
        settings.setMode(at(f, 5, o[5]));
        settings.setRange(at(f, 6, o[6]));
        settings.setLimit(at(f, 7, o[7]));
        settings.setThreshold(at(f, 8, o[8]));
        if (f.length > 10 && f[9].matches(".* -?[0-9]+")) settings.setDialogValue(Integer.parseInt(f[9].substring(f[9].lastIndexOf(' ') + 1))); // only a custom action carries a value
        if (f.length > 10) settings.setEnabledFlag(Boolean.parseBoolean(f[10]));

        final ActionButtonsModel.ActionEntry.ActionItem item = new ActionButtonsModel.ActionEntry.ActionItem(1, ActionButtonsModel.ActionEntry.Unit.litre, new String[][] {LEVELS, LEVELS, days, LEVELS});
        f = reported(d, "ABT");
        final String[] amounts = f.length > 0 ? f[0].split(" / ") : f;
        item.setInitialValues(at(amounts, 0, LEVELS), at(amounts, 1, LEVELS));
        item.setThirdValue(at(f, 1, days));
        item.setFourthValue(at(f, 2, LEVELS));

        final Times times = new Times(d, days, LEVELS);
        f = reported(d, "ATW");
        if (f.length > 3) times.setTimeFrom(f[0]);
        if (f.length > 3) times.setTimeTo(f[1]);
        times.setPeriod(at(f, 2, days));
        times.setRange(at(f, 3, LEVELS));

        final String[][] a = {LEVELS, LEVELS, days};
        final Actions actions = new Actions(d, a);
        f = reported(d, "ALS");
        actions.setFirstValue(at(f, 0, a[0]));
        actions.setSecondValue(at(f, 1, a[1]));
        if (f.length > 2) actions.selectItem(Integer.parseInt(f[2]));

        final String[][] columns = {LEVELS, days};
        final Rows rows = new Rows(d, columns);
        f = reported(d, "SWR");
        rows.setFirstDate(at(f, 0, "1", "7", "14", "30"));
        rows.setSecondDate(at(f, 1, "1", "7", "14", "30"));
        rows.setValue(at(f, 2, LEVELS));
        if (f.length > 6) {
            rows.setStatus(Boolean.parseBoolean(f[3]) ? 0 : 1);
            rows.setFirstAction(action(rows.getFirstAction(), f[4], columns));
            rows.setSecondAction(action(rows.getSecondAction(), f[5], columns));
            rows.setSwitchValue(Boolean.parseBoolean(f[6]));
        }

        final Pair pair = new Pair(d, LEVELS, days);
        f = reported(d, "TXP");
        final String[] first = f.length > 0 ? f[0].split(" – ") : f;
        if (first.length > 1) pair.saveValues(first[0], first[1]);
        pair.setSecondValue(at(f, 1, days));

        // The device's Wi-Fi name (WFC) is the one picked when it has one.
        final String ssid = d.getValue(app.command.Command.getWlanSsid);
        final String[] names = ssid == null || ssid.equals("Home") || ssid.equals("Guest") ? new String[] {"Home", "Guest"} : new String[] {ssid, "Home", "Guest"};
        final String[][] n = {names, {"visible", "hidden"}, {"DHCP", "192.168.1.20"}, {"auto", "192.168.1.1"}, {"none", "proxy:8080"}, {"192.168.1.1"}, {"00:11:22:33:44:55"}};
        final Network network = new Network(d, n);
        f = reported(d, "NET");
        network.setWifiName(ssid != null ? Arrays.asList(names).indexOf(ssid) : at(f, 0, names));
        network.setHidden(at(f, 1, n[1]));
        network.setIpAddress(at(f, 2, n[2]));
        network.setDns(at(f, 3, n[3]));
        network.setProxy(at(f, 4, n[4]));
        network.setGateway(at(f, 5, n[5]));
        network.setMacAddress(at(f, 6, n[6]));
        return Arrays.<Model>asList(settings, new Buttons(d, item), times, actions, rows, pair, network);
    }

    /** The texts of the line the device reported under key; none when it reported none. */
    private static String[] reported(final ExtendedDevice d, final String key) {
        final String line = d.getReported(key);
        return line == null ? new String[0] : line.split(",", -1);
    }

    /** The place of the i-th text among the options; -1, which no setter takes, when it is not one or not reported. */
    private static int at(final String[] texts, final int i, final String... options) {
        return i < texts.length ? Arrays.asList(options).indexOf(texts[i]) : -1;
    }

    /** The action's wheels set to the labels of its detail text. */
    private static app.wheel.ResultData action(final app.wheel.ResultData wheels, final String detail, final String[][] columns) {
        final String[] labels = detail.split(" ");
        for (int i = 0; i < columns.length; i++) wheels.getWheel(i).select(at(labels, i, columns[i]));
        return wheels;
    }

    /** The device's KEY=value line for a model: its texts, separated by commas. */
    static String valuesOf(final Object m, final ValueSource s) {
        final Context c = s.getContext();
        if (m instanceof Settings) {
            final Settings x = (Settings) m;
            return "SET=" + String.join(",", x.getAccessText(s), x.getUnitText(c), x.getDateText(), x.getScheduleText(c), x.getTimeText(c), x.getModeText(c),
                    x.getRangeText(c), x.getLimitText(s), x.getThresholdText(s), x.getDialogText(s), String.valueOf(x.isEnabledChecked()));
        }
        if (m instanceof Buttons) {
            final ActionButtonsModel.ActionEntry.ActionItem i = ((Buttons) m).getActionItem(1);
            return "ABT=" + String.join(",", String.valueOf(i.getDisplayText()), i.getValueText(), i.getButtonText(s));
        }
        if (m instanceof Times) {
            final Times x = (Times) m;
            return "ATW=" + String.join(",", x.getTimeFromText(s), x.getTimeToText(s), x.getPeriodText(s), x.getRangeText());
        }
        if (m instanceof Actions) {
            final Actions x = (Actions) m;
            return "ALS=" + String.join(",", x.getFirstValue(), x.getSecondValue(), String.valueOf(x.getSelectedItem()));
        }
        if (m instanceof Rows) {
            final Rows x = (Rows) m;
            return "SWR=" + String.join(",", String.valueOf(x.getFirstDateValue()), String.valueOf(x.getSecondDateValue()), x.getValueText(c),
                    String.valueOf(x.isStatusOk()), String.valueOf(x.getFirstDetailText(c)), String.valueOf(x.getSecondDetailText(c)), String.valueOf(x.isSecondOn()));
        }
        final Pair x = (Pair) m;
        return "TXP=" + String.join(",", x.getFirstText(s), x.getSecondText(s));
    }

    /** The device's NET line: the texts of its network settings, the Wi-Fi name first. */
    static String network(final ExtendedDevice d) {
        final Network x = (Network) d.getPageModels().get(NETWORK - 1);
        return "NET=" + String.join(",", x.getWifiNameText(null), x.getHiddenText(null), x.getIpAddressText(null), x.getDnsText(null),
                x.getProxyText(null), x.getGatewayText(null), x.getMacAddressText(null));
    }

    private static final class Settings extends SettingsModels.Settings<ExtendedDevice> {
        private final ExtendedDevice d;
        Settings(final ExtendedDevice d, final String[][] options) { super(options, new boolean[] {true, false, true}, true); this.d = d; }
        @Override public boolean isLoggedIn() { return this.d.isLoggedIn(); }
        @Override public boolean isOffline() { return this.d.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.d.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Buttons extends ActionButtonsModel {
        private final ExtendedDevice d;
        Buttons(final ExtendedDevice d, final ActionEntry.ActionItem item) { super(new ActionEntry(ActionEntry.Unit.litre, null, null), item); this.d = d; }
        @Override public boolean isLoggedIn() { return this.d.isLoggedIn(); }
        @Override public boolean isOffline() { return this.d.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.d.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Times extends ActionModels.ActionModel<ExtendedDevice> {
        private final ExtendedDevice d;
        Times(final ExtendedDevice d, final String[] periods, final String[] ranges) { super(periods, ranges); this.d = d; }
        @Override public boolean isLoggedIn() { return this.d.isLoggedIn(); }
        @Override public boolean isOffline() { return this.d.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.d.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Actions extends ActionListModel {
        private final ExtendedDevice d;
        Actions(final ExtendedDevice d, final String[][] options) { super(options, new int[] {R.string.page_action_list, R.string.page_action_times}, R.drawable.ic_device, R.string.unit_litre); this.d = d; }
        @Override public boolean isLoggedIn() { return this.d.isLoggedIn(); }
        @Override public boolean isOffline() { return this.d.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.d.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Rows extends SwitchRowsModel {
        private final ExtendedDevice d;
        Rows(final ExtendedDevice d, final String[][] actionColumns) { super(new int[] {1, 7, 14, 30}, LEVELS, new String[] {"ok", "fault"}, actionColumns); this.d = d; }
        @Override public boolean isLoggedIn() { return this.d.isLoggedIn(); }
        @Override public boolean isOffline() { return this.d.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.d.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Pair extends TextPairModels.ActionModel<ExtendedDevice> {
        private final ExtendedDevice d;
        Pair(final ExtendedDevice d, final String[] first, final String[] second) { super(first, second); this.d = d; }
        @Override public boolean isLoggedIn() { return this.d.isLoggedIn(); }
        @Override public boolean isOffline() { return this.d.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.d.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Network extends WifiModel<ExtendedDevice> {
        private final ExtendedDevice d;
        Network(final ExtendedDevice d, final String[][] options) { super(options); this.d = d; }
        @Override public boolean isLoggedIn() { return this.d.isLoggedIn(); }
        @Override public boolean isOffline() { return this.d.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.d.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }
}
