/*
 * Robolectric tests of the devices overview page opened for a connection, covering its info rows,
 * its two action lists and the pages and dialogs its actions start. Before each test a
 * DeviceServer is started and its address stored in the ConnectionSettings.DEVICE preferences. A
 * WifiConfigRequest then sends it WFC=Home and an empty WFK, so overviews first show the network
 * Home. Tests open the page through open, which polls until an expected text shows, then act on
 * views laid out at 1080x1920. They capture started activities by request code, open them by hand
 * and hand their results back, then read the server's values to see what reached it. After each
 * test the last page's controller is destroyed, the server stopped and device updates ended.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.action.Device;
import app.action.ItemDescriptor;
import app.action.ItemSource;
import b5.DescriptionItem;
import app.device.ConnectionType;
import app.model.LocalConnection;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvInfosView;
import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvItemDescriptionItemView;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.CsActionListSimple;
import de.zentedor.tools.ui.CsReflectedActivity;
import network.WifiConfigRequest;
import config.ConnectionSettings;
import items.ListItem;
import stub.device.DeviceServer;

@RunWith(RobolectricTestRunner.class)
public final class DevicesOverviewTest {
    private DeviceServer device;
    /**
     * Controller of the page last opened. stopDevice destroys it, so every test must open a page,
     * or stopDevice fails on null.
     */
    private org.robolectric.android.controller.ActivityController<UiReflectedSubpageActivityItem.AppActivity> controller;
    /**
     * Set by open; slotsEnableActionIsEnabledAfterPauseAndResume points it at the slot page
     * instead.
     */
    private Activity page;

    /** The device stand-in at the app's device address, its Wi-Fi set up by the app's own request. */
    @Before
    public void startDevice() throws Exception {
        device = DeviceServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences(ConnectionSettings.DEVICE, 0).edit().putString(ConnectionSettings.DEVICE, "http://127.0.0.1:" + device.getPort()).commit();
        // Sent before any page opens; tests that want another network name set WFC on the server
        // afterwards.
        new WifiConfigRequest(null, Arrays.asList("WFC=Home", "WFK=")).connect(RuntimeEnvironment.getApplication()).call();
    }

    @After
    public void stopDevice() throws Exception {
        // Tears the page down in lifecycle order. A test that opens a second page destroys the
        // first itself, so only the last one is handled here.
        controller.pause().stop().destroy();
        device.stop();
        app.AppTests.endDeviceUpdates();
    }

    /** Opens the overview as the subpage's footer does, and waits until it shows the device's values. */
    private void open(final String id) throws Exception {
        // Home is what startDevice sent to the server, so the wait ends once the info block shows
        // it.
        open(id, "Home");
    }

    /** The same, waiting until the device's values show text. */
    private void open(final String id, final String text) throws Exception {
        open(new LocalConnection(id, "Kitchen"), text);
    }

    /** The same for any connection. */
    private void open(final app.model.Connection connection, final String text) throws Exception {
        // The overview is opened with the intent its own DevicesArgs build, as the subpage's
        // footer does, created from the application context.
        final Intent intent = new DevicesOverviewFragment.DevicesArgs(connection).createTransaction(RuntimeEnvironment.getApplication(), null).getIntent();
        controller = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, intent).setup();
        page = controller.get();
        waitFor(text);
    }

    /**
     * Polls up to 250 times, 20 ms apart, for about 5 s in all. On timeout it returns without
     * failing, leaving the next assertions to fail.
     */
    private void waitFor(final String text) throws Exception {
        for (int i = 0; i < 250 && !texts(page.findViewById(R.id.devices_ov_infos)).contains(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Collects the texts of visible TextViews depth-first in child order, so a value follows its
     * label and indexOf(label) + 1 finds it. Only a TextView's own visibility is checked; a
     * visible TextView inside a gone group is still collected.
     */
    static List<String> texts(final View view) {
        final List<String> all = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) all.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return all;
    }

    /**
     * Measures and lays out the whole window at exactly 1080x1920; the action lists are read and
     * clicked only after this pass.
     */
    private View layOut(final int id) {
        final View v = page.findViewById(id);
        v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.getRootView().layout(0, 0, 1080, 1920);
        return v;
    }

    @Test
    public void overviewShowsTheDevicesValuesAndActions() throws Exception {
        open("ov-1");
        assertEquals("Kitchen", ((TextView) page.findViewById(R.id.screen_title)).getText().toString());
        // subList(2, 6) skips the first two texts of the info block and takes the next two label
        // and value pairs.
        assertEquals(Arrays.asList("WLAN name", "Home", "WLAN status", "connected"), texts(page.findViewById(R.id.devices_ov_infos)).subList(2, 6));
        assertEquals(Arrays.asList("Details", "Water hardness", "Hardness preset"), texts(layOut(R.id.action_list_top)));
        assertEquals(Arrays.asList("Switch", "Open"), texts(layOut(R.id.action_list_bottom)));
    }

    /** Binds the overview's info block to a block of that many rows and counts the rows shown. */
    private int shownRows(final int rows) {
        final ItemDescriptor block = new ItemDescriptor() {
            public int getIcon() { return 0; }
            public CharSequence getTitle() { return "Block"; }
            // nCopies gives rows entries of the same DescriptionItem, so only the count varies
            // between calls.
            public List<ListItem> getItems(final View view, final ItemSource<?> source) { return Collections.nCopies(rows, new DescriptionItem(R.string.info_power, "on")); }
        };
        final ItemSource<ItemDescriptor> source = () -> Collections.singletonList(block);
        ((UiScDevicesOvInfosView) page.findViewById(R.id.devices_ov_infos)).setItems(source, null);
        // Counts the rows in the live view after setItems, not in the block passed in.
        return shownRows(page.findViewById(R.id.devices_ov_infos));
    }

    /**
     * Counts the UiScDevicesOvItemDescriptionItemView views in a tree, the view itself included. A
     * view that is not VISIBLE gives 0 for its whole subtree, so rows inside a hidden parent are
     * not counted.
     */
    private static int shownRows(final View view) {
        int rows = view instanceof UiScDevicesOvItemDescriptionItemView ? 1 : 0;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows += shownRows(((ViewGroup) view).getChildAt(i));
        return view.getVisibility() == View.VISIBLE ? rows : 0;
    }

    @Test
    public void infoRowsHiddenForAShortBlockShowAgainForALongerOne() throws Exception {
        // Binding 5, then 2, then 4 rows on the same view: the count must follow each block, so
        // the rows hidden for 2 show again for 4.
        open("ov-13");
        assertEquals(5, shownRows(5));
        assertEquals(2, shownRows(2));
        assertEquals(4, shownRows(4));
    }

    @Test
    public void hardnessPickedOnTheWheelIsSentToTheDeviceAndShown() throws Exception {
        open("ov-2");
        ((ViewGroup) layOut(R.id.action_list_top)).getChildAt(1).findViewById(R.id.infoable_main).performClick();
        ShadowActivity.IntentForResult started;
        // Starts queued before request code 5, the wheel, are dropped. The wheel's intent and
        // later its result intent pass through ProfilesTest.parcelled.
        while ((started = shadowOf(page).getNextStartedActivityForResult()).requestCode != 5) { }
        final Activity wheelPage = Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.class, ProfilesTest.parcelled(started.intent)).setup().visible().get();
        // One wheel to turn; the entry that the overview carries along comes back with the result.
        assertEquals(1, ((ViewGroup) wheelPage.findViewById(R.id.wheel_columns)).getChildCount());
        // One row turned and confirmed sends WHI=1 to the server, and 1 then shows after the Water
        // hardness label.
        app.AppTests.turnOneRow(wheelPage);
        wheelPage.findViewById(R.id.wheel_ok).performClick();
        shadowOf(page).receiveResult(started.intent, shadowOf(wheelPage).getResultCode(), ProfilesTest.parcelled(shadowOf(wheelPage).getResultIntent()));
        waitFor("Water hardness");
        assertEquals("1", device.getValue("WHI"));
        final List<String> infos = texts(page.findViewById(R.id.devices_ov_infos));
        assertEquals("1", infos.get(infos.indexOf("Water hardness") + 1));
    }

    @Test
    public void switchSetsTheDevicesPowerAndShowsIt() throws Exception {
        // The first click of the bottom Switch sets PWR to on and the second to off; each value is
        // awaited in the info block before it is checked.
        open("ov-12");
        ((ViewGroup) layOut(R.id.action_list_bottom)).getChildAt(0).performClick();
        waitFor("on");
        assertEquals("on", device.getValue("PWR"));
        List<String> infos = texts(page.findViewById(R.id.devices_ov_infos));
        assertEquals("on", infos.get(infos.indexOf("Power") + 1));
        ((ViewGroup) layOut(R.id.action_list_bottom)).getChildAt(0).performClick();
        waitFor("off");
        infos = texts(page.findViewById(R.id.devices_ov_infos));
        assertEquals("off", infos.get(infos.indexOf("Power") + 1));
    }

    @Test
    public void openShowsTheDevicesValuesAsRowsThatOpen() throws Exception {
        open("ov-4");
        ((ViewGroup) layOut(R.id.action_list_bottom)).getChildAt(1).performClick();
        ShadowActivity.IntentForResult started;
        // The Open action starts request code 0; the content page is built from that intent.
        while ((started = shadowOf(page).getNextStartedActivityForResult()).requestCode != 0) { }
        final Activity content = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, started.intent).setup().get();
        // A fixed 100 rounds of 20 ms, about 2 s, before the content page is laid out and read,
        // since no single text marks it as loaded.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final View root = content.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(texts(root).containsAll(Arrays.asList("Kitchen", "WLAN name", "Home", "WLAN status", "connected")));
        final View body = content.findViewById(R.id.expandable_content);
        assertEquals(View.GONE, body.getVisibility());
        content.findViewById(R.id.expandable_toggle).performClick();
        // The body starts gone; after the toggle, looper time moves on 2 s so work the toggle
        // delayed has run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, body.getVisibility());
        // Back from the content page shows the overview again.
        content.onBackPressed();
        // The content page's result is handed back; the overview must stay open afterwards.
        shadowOf(page).receiveResult(started.intent, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());
        assertFalse(page.isFinishing());
    }

    @Test
    public void valuesAreReadWhileResumedOnly() throws Exception {
        open("ov-5");
        controller.pause();
        // While the page is paused, WHI=7 is posted straight to the server's /values path, outside
        // the app; a 200 answer shows the server took it.
        final java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + device.getPort() + "/values").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("WHI=7".getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        // About 0.5 s of polling while paused. Water hardness must not appear, so the page made no
        // read; after resume it shows 7.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(texts(page.findViewById(R.id.devices_ov_infos)).contains("Water hardness"));
        controller.resume();
        waitFor("Water hardness");
        final List<String> infos = texts(page.findViewById(R.id.devices_ov_infos));
        assertEquals("7", infos.get(infos.indexOf("Water hardness") + 1));
    }

    @Test
    public void detailsOpenTheConnectionDetailPage() throws Exception {
        open("ov-7");
        ((ViewGroup) layOut(R.id.action_list_top)).getChildAt(0).findViewById(R.id.infoable_main).performClick();
        final Activity details = app.AppTests.open(page, started(page, 0).intent);
        assertEquals(ItemDetailFragment.class.getName(), details.getIntent().getStringExtra("reflected.item"));
        assertEquals("Kitchen", ((TextView) details.findViewById(R.id.title)).getText().toString());
        // The detail's action shows, unlike a page where it would be hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.detail_action).getVisibility());
    }

    /**
     * Drains every started activity queued so far and counts those with requestCode. Callers that
     * only need the queue cleared ignore the result.
     */
    private static int count(final Activity activity, final int requestCode) {
        int n = 0;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) if (r.requestCode == requestCode) n++;
        return n;
    }

    @Test
    public void registrationNoticeShowsOncePerSavedState() throws Exception {
        // The first open shows the notice with request code 3; after destroy the queue is drained.
        // A fresh open with the same id starts it once more. recreate, which brings back saved
        // state, starts it zero times.
        open("ov-6");
        controller.pause().stop().destroy();
        count(page, 3);
        open("ov-6");
        assertEquals(1, count(page, 3));
        controller.recreate();
        assertEquals(0, count(controller.get(), 3));
    }

    @Test
    public void decliningBluetoothFallsBackToInternet() throws Exception {
        open("ov-3");
        ShadowActivity.IntentForResult asked;
        // Request code 8 is answered with RESULT_CANCELED and no data. The switcher then selects
        // entry 1. A new LocalConnection for ov-3 reads the internet connection type from its
        // model, so the choice is kept by id.
        while ((asked = shadowOf(page).getNextStartedActivityForResult()).requestCode != 8) { }
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, ((CsActionListSimple) page.findViewById(R.id.device_switcher)).getSelected());
        final Device d = (Device) new LocalConnection("ov-3", "Kitchen").getModel();
        assertEquals(ConnectionType.dctInternet, Device.Modes.getConnectionType(d));
    }

    /** Clicks the action of the top list that shows label. */
    private void clickAction(final String label) throws Exception {
        // Polls about 5 s for the label, then clicks the row at the label's index among the list's
        // texts. That index names the right child only while each row shows one visible text; a
        // label never shown gives -1 and the click fails.
        for (int i = 0; i < 250 && !texts(layOut(R.id.action_list_top)).contains(label); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final ViewGroup top = (ViewGroup) layOut(R.id.action_list_top);
        top.getChildAt(texts(top).indexOf(label)).findViewById(R.id.infoable_main).performClick();
    }

    /**
     * Drops queued starts before the first with requestCode and returns that one.
     */
    private static ShadowActivity.IntentForResult started(final Activity activity, final int requestCode) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(activity).getNextStartedActivityForResult()).requestCode != requestCode) { }
        return r;
    }

    @Test
    public void networkSettingsShowTheDevicesWifiNameAndAnsweredBackReachTheDeviceAndShow() throws Exception {
        // PGS=1 and WFC=Cellar are set before opening, so open waits for Cellar and the Settings
        // action can be clicked.
        device.setValue("PGS", "1");
        device.setValue("WFC", "Cellar");
        open("ov-8", "Cellar");
        clickAction("Settings");
        SettingsPagesTest.pick(page, 5, 7, R.id.wheel_ok);
        final ShadowActivity.IntentForResult asked = started(page, 7);
        final Activity network = app.AppTests.open(page, asked.intent);
        assertEquals("Cellar", ((TextView) network.findViewById(R.id.wifi_name)).getText().toString());
        network.findViewById(R.id.wifi_name).performClick();
        // On the network page the name wheel, picked with 2 and entry 1, changes the name from
        // Cellar to Home.
        SettingsPagesTest.pick(network, 2, 1, R.id.wheel_ok);
        assertEquals("Home", ((TextView) network.findViewById(R.id.wifi_name)).getText().toString());
        shadowOf(page).receiveResult(asked.intent, shadowOf(network).getResultCode(), shadowOf(network).getResultIntent());
        waitFor("Home");
        // Handing the network page's result back sends all seven fields, joined by commas, to the
        // server under NET, with Home first.
        assertEquals("Home,visible,DHCP,auto,none,192.168.1.1,00:11:22:33:44:55", device.getValue("NET"));
        final List<String> infos = texts(page.findViewById(R.id.devices_ov_infos));
        assertEquals("Home", infos.get(infos.indexOf("WLAN name") + 1));
    }

    @Test
    public void hardnessPresetPickedInTheListReachesTheDeviceAndShows() throws Exception {
        open("ov-9");
        clickAction("Hardness preset");
        // The Hardness preset action starts request code 6; the dialog's list item 1 results in
        // WHI=11 on the server and 11 in the info block.
        final ShadowActivity.IntentForResult asked = started(page, 6);
        final Activity host = app.AppTests.open(page, asked.intent);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(page).receiveResult(asked.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        waitFor("Water hardness");
        assertEquals("11", device.getValue("WHI"));
        final List<String> infos = texts(page.findViewById(R.id.devices_ov_infos));
        assertEquals("11", infos.get(infos.indexOf("Water hardness") + 1));
    }

    @Test
    public void slotsEnableActionIsEnabledAfterPauseAndResume() throws Exception {
        // PS1 is seeded before opening so the Profile slots wheel has an entry 0 to pick.
        device.setValue("PS1", "0,0,08:00,1,Cellar");
        open("ov-11");
        clickAction("Profile slots");
        SettingsPagesTest.pick(page, 5, 0, R.id.wheel_ok);
        final org.robolectric.android.controller.ActivityController<UiReflectedSubpageActivityItem.AppActivity> slot = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, started(page, 0).intent).setup();
        // page is pointed at the slot page so layOut reads its action list; after pause and resume
        // its Enable action must be enabled.
        page = slot.pause().resume().get();
        final ViewGroup top = (ViewGroup) layOut(R.id.action_list_top);
        assertTrue(top.getChildAt(texts(top).indexOf("Enable")).isEnabled());
        // The slot's controller is destroyed here, since stopDevice destroys only the overview's.
        slot.pause().stop().destroy();
    }

    @Test
    public void bindingDialogShowsOncePerSavedStateAndBindingOffersTheSettings() throws Exception {
        // An empty WFC makes the info block show none, which open waits for.
        device.setValue("WFC", "");
        open("ov-10", "none");
        controller.pause().stop().destroy();
        count(page, 4);
        open("ov-10", "none");
        // Request code 4 is the binding dialog. Its positive button and the handed-back result
        // make the Settings action available, and clicking it leaves PGS at 1 on the server.
        final ShadowActivity.IntentForResult asked = started(page, 4);
        final Activity host = app.AppTests.open(page, asked.intent);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(page).receiveResult(asked.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        clickAction("Settings");
        assertEquals("1", device.getValue("PGS"));
        controller.recreate();
        // recreate keeps the saved state, so the binding dialog starts zero times.
        assertEquals(0, count(controller.get(), 4));
    }

    @Test
    public void hardnessCategoryIsColouredAndItsInfoShowsTheLegend() throws Exception {
        // WHI=12 colours the mid category icon and leaves the low one in the inactive colour.
        device.setValue("WHI", "12");
        open("ov-13", "Water hardness");
        assertEquals(page.getColor(R.color.category_mid), ((android.graphics.drawable.ColorDrawable) ((android.widget.ImageView) page.findViewById(R.id.category_mid_icon)).getDrawable()).getColor());
        assertEquals(page.getColor(R.color.category_inactive), ((android.graphics.drawable.ColorDrawable) ((android.widget.ImageView) page.findViewById(R.id.category_low_icon)).getDrawable()).getColor());
        page.findViewById(R.id.category_info_button).performClick();
        final Intent shown = shadowOf(page).getNextStartedActivity();
        // The info button starts a plain activity; building it shows the legend dialog, whose
        // message must hold the intro and yellow texts.
        Robolectric.buildActivity(Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class), shown).setup();
        final String legend = shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(legend, legend.contains(page.getString(R.string.whc_info_intro)) && legend.contains(page.getString(R.string.whc_info_yellow)));
    }

    @Test
    public void deviceImageFollowsTheTypeAndTheStatusIconShowsUnlessIdle() throws Exception {
        // A Connection built with 1 as its third argument and set failed: the spinner shows the
        // error icon and the logo the bluetooth image.
        final app.model.Connection failed = new app.model.Connection("ov-14", "Cellar", 1);
        failed.setStatus(app.model.Connection.Status.failed);
        open(failed, "Home");
        final android.widget.ImageView spinner = page.findViewById(R.id.wait_spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(R.drawable.ic_status_error, shadowOf(spinner.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_device_bluetooth, shadowOf(((android.widget.ImageView) page.findViewById(R.id.device_logo)).getDrawable()).getCreatedFromResId());
        controller.pause().stop().destroy();
        // A LocalConnection in idle status hides the spinner and shows the plain device image.
        open("ov-15");
        assertEquals(View.GONE, page.findViewById(R.id.wait_spinner).getVisibility());
        assertEquals(R.drawable.ic_device, shadowOf(((android.widget.ImageView) page.findViewById(R.id.device_logo)).getDrawable()).getCreatedFromResId());
    }
}
