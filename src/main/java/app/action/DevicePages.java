/*
 * Builds the models behind a device's settings pages from the lines it reported, and turns the
 * models back into the lines the device is sent. models() reads each line (SET, ABT, ATW, ALS,
 * SWR, TXP, NET) through reported(), splits it on commas and maps each text to its index among
 * fixed option lists with at(). valuesOf() and network() join the models' texts, in the same
 * order, into KEY=value lines. open() creates the page for a title index, and each private model
 * subclass forwards login, offline and info state to its device.
 */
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
    /**
     * Shared by many columns, so one level text maps to the same index, 0 to 3, in every model.
     */
    private static final String[] LEVELS = {"off", "low", "medium", "high"};

    private DevicePages() {}

    /**
     * Indexes 0 to 6 each name a page; 7 (NETWORK) and any other value fall through to the
     * connection type page.
     */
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
    static List<Model> models(final ExtendedDevice device) {
        final String[] days = {"daily", "weekly", "monthly"};
        // Nine columns in the order of the first nine SET texts, the same order as the setters
        // below.
        final String[][] options = {LEVELS, {"litre", "gallon"}, {"D.M.Y", "Y-M-D"}, days, {"12 h", "24 h"}, LEVELS, days, LEVELS, LEVELS};
        final Settings settings = new Settings(device, options);
        // For a reported line "high,gallon,Y-M-D,weekly,24 h,low,daily,off,medium,custom 5,true",
        // access is 3, unit 1, date 1, schedule 1, time 1, mode 1, range 0, limit 0 and threshold
        // 2. A text that matches no option gives -1.
        String[] texts = reported(device, "SET");
        settings.setAccess(at(texts, 0, options[0]));
        settings.setUnit(at(texts, 1, options[1]));
        settings.setDate(at(texts, 2, options[2]));
        settings.setSchedule(at(texts, 3, options[3]));
        settings.setTime(at(texts, 4, options[4]));
        settings.setMode(at(texts, 5, options[5]));
        settings.setRange(at(texts, 6, options[6]));
        settings.setLimit(at(texts, 7, options[7]));
        settings.setThreshold(at(texts, 8, options[8]));
        // Reads texts[9] only when an eleventh text exists and texts[9] ends in a space and an
        // integer: "custom 5" gives 5, "custom -5" gives -5, and "off" sets nothing. Digits beyond
        // int range throw NumberFormatException.
        if (texts.length > 10 && texts[9].matches(".* -?[0-9]+")) settings.setDialogValue(Integer.parseInt(texts[9].substring(texts[9].lastIndexOf(' ') + 1))); // only a custom action carries a value
        // parseBoolean gives true only for "true" in any case; an empty or other text gives false.
        // A line of ten or fewer texts sets neither value.
        if (texts.length > 10) settings.setEnabledFlag(Boolean.parseBoolean(texts[10]));

        // Four option columns: two levels for the amounts, then a period and a level, matching the
        // setters below.
        final ActionButtonsModel.ActionEntry.ActionItem item = new ActionButtonsModel.ActionEntry.ActionItem(1, ActionButtonsModel.ActionEntry.Unit.litre, new String[][] {LEVELS, LEVELS, days, LEVELS});
        texts = reported(device, "ABT");
        // The first ABT text holds two amounts joined by " / ", so "low / high" gives 1 and 3;
        // without a line, both become -1.
        final String[] amounts = texts.length > 0 ? texts[0].split(" / ") : texts;
        item.setInitialValues(at(amounts, 0, LEVELS), at(amounts, 1, LEVELS));
        item.setThirdValue(at(texts, 1, days));
        item.setFourthValue(at(texts, 2, LEVELS));

        final Times times = new Times(device, days, LEVELS);
        texts = reported(device, "ATW");
        // The from and to times are kept as raw texts and are read only when all four ATW texts
        // are there.
        if (texts.length > 3) times.setTimeFrom(texts[0]);
        if (texts.length > 3) times.setTimeTo(texts[1]);
        times.setPeriod(at(texts, 2, days));
        times.setRange(at(texts, 3, LEVELS));

        final String[][] actionOptions = {LEVELS, LEVELS, days};
        final Actions actions = new Actions(device, actionOptions);
        texts = reported(device, "ALS");
        actions.setFirstValue(at(texts, 0, actionOptions[0]));
        actions.setSecondValue(at(texts, 1, actionOptions[1]));
        // The third ALS text is the selected item's number; an empty or non-numeric text throws
        // NumberFormatException.
        if (texts.length > 2) actions.selectItem(Integer.parseInt(texts[2]));

        final String[][] columns = {LEVELS, days};
        final Rows rows = new Rows(device, columns);
        texts = reported(device, "SWR");
        // Dates are compared as text against the day counts Rows is built with, so "14" gives 2.
        rows.setFirstDate(at(texts, 0, "1", "7", "14", "30"));
        rows.setSecondDate(at(texts, 1, "1", "7", "14", "30"));
        rows.setValue(at(texts, 2, LEVELS));
        // The last four fields need at least seven texts. Status "true" selects 0, the "ok"
        // option; anything else selects 1, "fault".
        if (texts.length > 6) {
            rows.setStatus(Boolean.parseBoolean(texts[3]) ? 0 : 1);
            // Each detail text holds one label per column, separated by spaces: "high weekly"
            // selects level 3 and period 1 on the action's wheels.
            rows.setFirstAction(action(rows.getFirstAction(), texts[4], columns));
            rows.setSecondAction(action(rows.getSecondAction(), texts[5], columns));
            rows.setSwitchValue(Boolean.parseBoolean(texts[6]));
        }

        final Pair pair = new Pair(device, LEVELS, days);
        texts = reported(device, "TXP");
        // The first TXP text holds two values joined by a spaced en dash. saveValues gets the raw
        // halves only when both are there, and any extra parts are ignored.
        final String[] first = texts.length > 0 ? texts[0].split(" – ") : texts;
        if (first.length > 1) pair.saveValues(first[0], first[1]);
        pair.setSecondValue(at(texts, 1, days));

        // The device's Wi-Fi name (WFC) is the one picked when it has one.
        final String ssid = device.getValue(app.command.Command.getWlanSsid);
        // Home and Guest are always offered; a reported SSID other than these goes first, so it
        // takes index 0.
        final String[] names = ssid == null || ssid.equals("Home") || ssid.equals("Guest") ? new String[] {"Home", "Guest"} : new String[] {ssid, "Home", "Guest"};
        final String[][] networkOptions = {names, {"visible", "hidden"}, {"DHCP", "192.168.1.20"}, {"auto", "192.168.1.1"}, {"none", "proxy:8080"}, {"192.168.1.1"}, {"00:11:22:33:44:55"}};
        final Network network = new Network(device, networkOptions);
        texts = reported(device, "NET");
        // With an SSID, its place in names wins over the NET line: a new name gives 0 and "Guest"
        // gives 1. The first NET text is looked up only when there is no SSID.
        network.setWifiName(ssid != null ? Arrays.asList(names).indexOf(ssid) : at(texts, 0, names));
        network.setHidden(at(texts, 1, networkOptions[1]));
        network.setIpAddress(at(texts, 2, networkOptions[2]));
        network.setDns(at(texts, 3, networkOptions[3]));
        network.setProxy(at(texts, 4, networkOptions[4]));
        network.setGateway(at(texts, 5, networkOptions[5]));
        network.setMacAddress(at(texts, 6, networkOptions[6]));
        // The list follows TITLES through the text pair page and has no model for the text value
        // page. It therefore holds the network model at NETWORK - 1, where network() reads it.
        return Arrays.<Model>asList(settings, new Buttons(device, item), times, actions, rows, pair, network);
    }

    /** The texts of the line the device reported under key; none when it reported none. */
    private static String[] reported(final ExtendedDevice device, final String key) {
        final String line = device.getReported(key);
        // The -1 limit keeps trailing empty texts so positions stay aligned: "a,,b," gives four
        // texts, the last one empty.
        return line == null ? new String[0] : line.split(",", -1);
    }

    /** The place of the i-th text among the options; -1, which no setter takes, when it is not one or not reported. */
    private static int at(final String[] texts, final int i, final String... options) {
        // Example with LEVELS and texts {"low", "x"}: i 0 gives 1, i 1 gives -1 because "x" is not
        // an option, and i 2 gives -1 because the line is too short.
        return i < texts.length ? Arrays.asList(options).indexOf(texts[i]) : -1;
    }

    /** The action's wheels set to the labels of its detail text. */
    private static app.wheel.ResultData action(final app.wheel.ResultData wheels, final String detail, final String[][] columns) {
        // A detail with fewer labels than columns selects -1 on the remaining wheels, as at()
        // gives.
        final String[] labels = detail.split(" ");
        for (int i = 0; i < columns.length; i++) wheels.getWheel(i).select(at(labels, i, columns[i]));
        return wheels;
    }

    /** The device's KEY=value line for a model: its texts, separated by commas. */
    static String valuesOf(final Object model, final ValueSource source) {
        final Context context = source.getContext();
        // Each branch joins its texts in the order models() reads them back: eleven for SET, three
        // for ABT, four for ATW, three for ALS, seven for SWR and two for TXP.
        if (model instanceof Settings) {
            final Settings x = (Settings) model;
            return "SET=" + String.join(",", x.getAccessText(source), x.getUnitText(context), x.getDateText(), x.getScheduleText(context), x.getTimeText(context), x.getModeText(context),
                    x.getRangeText(context), x.getLimitText(source), x.getThresholdText(source), x.getDialogText(source), String.valueOf(x.isEnabledChecked()));
        }
        if (model instanceof Buttons) {
            final ActionButtonsModel.ActionEntry.ActionItem item = ((Buttons) model).getActionItem(1);
            // In models(), these three texts land on the two amounts, the third value and the
            // fourth value.
            return "ABT=" + String.join(",", String.valueOf(item.getDisplayText()), item.getValueText(), item.getButtonText(source));
        }
        if (model instanceof Times) {
            final Times x = (Times) model;
            return "ATW=" + String.join(",", x.getTimeFromText(source), x.getTimeToText(source), x.getPeriodText(source), x.getRangeText());
        }
        if (model instanceof Actions) {
            final Actions x = (Actions) model;
            return "ALS=" + String.join(",", x.getFirstValue(), x.getSecondValue(), String.valueOf(x.getSelectedItem()));
        }
        if (model instanceof Rows) {
            final Rows x = (Rows) model;
            // String.valueOf writes a null detail as "null", which action() then matches to no
            // label.
            return "SWR=" + String.join(",", String.valueOf(x.getFirstDateValue()), String.valueOf(x.getSecondDateValue()), x.getValueText(context),
                    String.valueOf(x.isStatusOk()), String.valueOf(x.getFirstDetailText(context)), String.valueOf(x.getSecondDetailText(context)), String.valueOf(x.isSecondOn()));
        }
        // Any model not matched above is cast to Pair, so a Network here throws
        // ClassCastException; network lines come from network() instead.
        final Pair x = (Pair) model;
        return "TXP=" + String.join(",", x.getFirstText(source), x.getSecondText(source));
    }

    /** The device's NET line: the texts of its network settings, the Wi-Fi name first. */
    static String network(final ExtendedDevice device) {
        // The cast throws ClassCastException when the model at index 6 is not a Network.
        final Network x = (Network) device.getPageModels().get(NETWORK - 1);
        // Every text getter gets null as its value source, unlike in valuesOf, which passes one.
        return "NET=" + String.join(",", x.getWifiNameText(null), x.getHiddenText(null), x.getIpAddressText(null), x.getDnsText(null),
                x.getProxyText(null), x.getGatewayText(null), x.getMacAddressText(null));
    }

    /**
     * Each model below answers login, offline and info binding from its device and never asks for
     * setup itself.
     */
    private static final class Settings extends SettingsModels.Settings<ExtendedDevice> {
        private final ExtendedDevice device;
        Settings(final ExtendedDevice device, final String[][] options) { super(options, new boolean[] {true, false, true}, true); this.device = device; }
        @Override public boolean isLoggedIn() { return this.device.isLoggedIn(); }
        @Override public boolean isOffline() { return this.device.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.device.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Buttons extends ActionButtonsModel {
        private final ExtendedDevice device;
        Buttons(final ExtendedDevice device, final ActionEntry.ActionItem item) { super(new ActionEntry(ActionEntry.Unit.litre, null, null), item); this.device = device; }
        @Override public boolean isLoggedIn() { return this.device.isLoggedIn(); }
        @Override public boolean isOffline() { return this.device.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.device.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Times extends ActionModels.ActionModel<ExtendedDevice> {
        private final ExtendedDevice device;
        Times(final ExtendedDevice device, final String[] periods, final String[] ranges) { super(periods, ranges); this.device = device; }
        @Override public boolean isLoggedIn() { return this.device.isLoggedIn(); }
        @Override public boolean isOffline() { return this.device.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.device.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Actions extends ActionListModel {
        private final ExtendedDevice device;
        Actions(final ExtendedDevice device, final String[][] options) { super(options, new int[] {R.string.page_action_list, R.string.page_action_times}, R.drawable.ic_device, R.string.unit_litre); this.device = device; }
        @Override public boolean isLoggedIn() { return this.device.isLoggedIn(); }
        @Override public boolean isOffline() { return this.device.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.device.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Rows extends SwitchRowsModel {
        private final ExtendedDevice device;
        /**
         * Day counts 1, 7, 14 and 30 are the texts models() matches dates against; the status
         * options "ok" and "fault" are indexes 0 and 1.
         */
        Rows(final ExtendedDevice device, final String[][] actionColumns) { super(new int[] {1, 7, 14, 30}, LEVELS, new String[] {"ok", "fault"}, actionColumns); this.device = device; }
        @Override public boolean isLoggedIn() { return this.device.isLoggedIn(); }
        @Override public boolean isOffline() { return this.device.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.device.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Pair extends TextPairModels.ActionModel<ExtendedDevice> {
        private final ExtendedDevice device;
        Pair(final ExtendedDevice device, final String[] first, final String[] second) { super(first, second); this.device = device; }
        @Override public boolean isLoggedIn() { return this.device.isLoggedIn(); }
        @Override public boolean isOffline() { return this.device.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.device.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }

    private static final class Network extends WifiModel<ExtendedDevice> {
        private final ExtendedDevice device;
        Network(final ExtendedDevice device, final String[][] options) { super(options); this.device = device; }
        @Override public boolean isLoggedIn() { return this.device.isLoggedIn(); }
        @Override public boolean isOffline() { return this.device.isOffline(); }
        @Override public void bindInfos(final UiScDevicesOvInfosView v, final UiInfoableButtonView.OnInfoClickListener l) { this.device.bindInfos(v, l); }
        @Override public SetupRequest getSetupRequest(final Context c) { return null; }
    }
}
