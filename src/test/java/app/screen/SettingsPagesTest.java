/*
 * Tests the device settings pages end to end. A DeviceServer on a free port is written into
 * preferences as the device address. An overview activity is built for a LocalConnection, and its
 * Settings action opens a wheel whose row picks a settings page. Each activity the pages start for
 * result is built by hand with Robolectric, and its result is fed back with receiveResult. A send
 * is detected by polling the device's value for a key until it differs from before, then splitting
 * it at commas. Tests that expect nothing sent wait 25 idle rounds and assert the key is still
 * null.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.LocalConnection;
import config.ConnectionSettings;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.CsReflectedActivity;
import network.WifiConfigRequest;
import res.ViewIds;
import stub.device.DeviceServer;

@RunWith(RobolectricTestRunner.class)
public final class SettingsPagesTest {
    private DeviceServer device;
    private ActivityController<UiReflectedSubpageActivityItem.AppActivity> controller;
    private Activity overview;

    /** The device stand-in offers its settings pages. */
    @Before
    public void startDevice() throws Exception {
        // Port 0 lets the server take any free port; getPort then supplies it for the address
        // stored on the next line.
        device = DeviceServer.start(0);
        device.setValue("PGS", "1");
        RuntimeEnvironment.getApplication().getSharedPreferences(ConnectionSettings.DEVICE, 0).edit().putString(ConnectionSettings.DEVICE, "http://127.0.0.1:" + device.getPort()).commit();
        // call() runs the request on the test thread, so the device holds these values before any
        // page is opened.
        new WifiConfigRequest(null, Arrays.asList("WFC=Home", "WFK=")).connect(RuntimeEnvironment.getApplication()).call();
    }

    @After
    public void stopDevice() {
        // Every test calls openPage, so controller is set here. Only the last overview is left to
        // tear down, because openPage destroys the one before it.
        controller.pause().stop().destroy();
        device.stop();
    }

    /**
     * Each round sleeps 20 ms and then drains the looper, giving background sends time to post
     * back; idle(25) waits about half a second.
     */
    private static void idle(final int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(final View view) {
        final List<String> all = new ArrayList<>();
        // Visibility is checked per view, not inherited, so a visible text inside a hidden group
        // is still listed. The texts come out depth-first, in child order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) all.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return all;
    }

    private static View layOut(final Activity a, final int id) {
        final View v = a.findViewById(id);
        // Fixes the whole window at 1080 by 1920 and lays it out, so views that fill in only on
        // layout have children before texts or getChildAt reads them.
        v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.getRootView().layout(0, 0, 1080, 1920);
        return v;
    }

    /** Turns the wheel opened for requestCode by rows and closes it with button; the wheel's answer goes back to the opener. */
    static void pick(final Activity opener, final int requestCode, final int rows, final int button) {
        ShadowActivity.IntentForResult started;
        // Skips earlier starts until one with the wanted request code. Robolectric returns null
        // when the queue is empty, so a request that never came ends in a NullPointerException
        // rather than an endless loop.
        while ((started = shadowOf(opener).getNextStartedActivityForResult()).requestCode != requestCode) { }
        // The wheel is made visible so that turnOneRow can move it.
        final Activity wheelPage = Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.class, started.intent).setup().visible().get();
        // rows counts steps down from the wheel's current value, not from its first row.
        for (int i = 0; i < rows; i++) app.AppTests.turnOneRow(wheelPage);
        wheelPage.findViewById(button).performClick();
        // Hands the wheel's result code and intent to the opener as if the system had delivered
        // them.
        shadowOf(opener).receiveResult(started.intent, shadowOf(wheelPage).getResultCode(), shadowOf(wheelPage).getResultIntent());
    }

    /** Opens the overview, its Settings action and the settings page at index on the wheel. */
    private Activity openPage(final String id, final int index) throws Exception {
        final Intent intent = new DevicesOverviewFragment.DevicesArgs(new LocalConnection(id, "Kitchen")).createTransaction(RuntimeEnvironment.getApplication(), null).getIntent();
        // Destroys an earlier overview from the same test, so only one overview runs and
        // stopDevice has a single controller to close.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, intent).setup();
        overview = controller.get();
        // The action list fills in asynchronously, so this polls for up to 250 rounds, about five
        // seconds, until a visible "Settings" text appears.
        for (int i = 0; i < 250 && !texts(layOut(overview, R.id.action_list_top)).contains("Settings"); i++) idle(1);
        final ViewGroup top = (ViewGroup) layOut(overview, R.id.action_list_top);
        // The position of "Settings" among all the texts is used as the child index. That holds
        // only while each row before it shows exactly one visible text.
        top.getChildAt(texts(top).indexOf("Settings")).findViewById(R.id.infoable_main).performClick();
        // The Settings wheel comes under request code 5, and index rows down picks the page; the
        // chosen page is then started under request code 0.
        pick(overview, 5, index, R.id.wheel_ok);
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(overview).getNextStartedActivityForResult()).requestCode != 0) { }
        final Activity page = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, started.intent).setup().get();
        // Five rounds give the new page time to load its values from the device.
        idle(5);
        return page;
    }

    /** The device's texts under key, once the page's background send has changed them from before. */
    private String[] sent(final String key, final String before) throws Exception {
        // Waits until the value differs from before, a null before included, for at most about
        // five seconds. If the page sends the same text it had, the loop runs out and the old
        // value is returned.
        for (int i = 0; i < 250 && java.util.Objects.equals(device.getValue(key), before); i++) idle(1);
        assertNotNull(device.getValue(key));
        // Values are comma-separated; for "off,litre,Y-M-D,..." index 2 is "Y-M-D".
        return device.getValue(key).split(",");
    }

    /** Clicks the view, or the main part of a settings button. */
    private static void click(final Activity page, final int viewId) {
        // A settings button keeps its clickable part in infoable_main. A plain view has no such
        // child, so the view itself is clicked.
        final View v = page.findViewById(viewId), main = v.findViewById(R.id.infoable_main);
        (main != null ? main : v).performClick();
    }

    /** Clicks the view of the page and picks rows down on the wheel it opens under requestCode. */
    private String[] pickOn(final Activity page, final int viewId, final int requestCode, final String key) throws Exception {
        // The value is read before the click, so sent waits for the change this pick makes and not
        // an earlier one.
        final String before = device.getValue(key);
        click(page, viewId);
        pick(page, requestCode, 1, R.id.wheel_ok);
        return sent(key, before);
    }

    @Test
    public void deviceSettingsDateReachesTheDeviceAndShowsWhenTheOverviewIsOpenedAgain() throws Exception {
        final Activity page = openPage("sp-1", 0);
        // The date wheel opens under code 4, and one row down gives "Y-M-D" in field 2 of SET.
        assertEquals("Y-M-D", pickOn(page, ViewIds.dateButton, 4, "SET")[2]);
        assertTrue(texts(layOut(page, android.R.id.content)).contains("Y-M-D"));
        // A fresh overview and page show the value too, so it is read back from the device and not
        // only kept on the first page.
        assertTrue(texts(layOut(openPage("sp-1", 0), android.R.id.content)).contains("Y-M-D"));
    }

    @Test
    public void aValueSetOnTheDeviceShowsOnItsPageWhenItOpens() throws Exception {
        // Setting SET before the page opens checks the reading side alone; the page shows field 2
        // of the eleven.
        device.setValue("SET", "off,litre,Y-M-D,daily,12 h,off,daily,off,off,Off,false");
        assertTrue(texts(layOut(openPage("sp-14", 0), android.R.id.content)).contains("Y-M-D"));
    }

    @Test
    public void cancelledWheelChangesNothing() throws Exception {
        final Activity page = openPage("sp-2", 0);
        click(page, ViewIds.dateButton);
        // Cancelling returns the wheel's cancel result, so SET stays unset and the page keeps
        // showing "D.M.Y".
        pick(page, 4, 1, R.id.wheel_cancel);
        idle(25);
        assertNull(device.getValue("SET"));
        assertTrue(texts(layOut(page, android.R.id.content)).contains("D.M.Y"));
    }

    @Test
    public void toggleSettingsOpenFromTheDetailsRow() throws Exception {
        final Activity settings = openPage("sp-3", 0);
        // The details row starts a second page under code 0; its first button's wheel, under code
        // 2, writes field 7 of SET.
        settings.findViewById(ViewIds.detailsRow).performClick();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(settings).getNextStartedActivityForResult()).requestCode != 0) { }
        final Activity page = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, started.intent).setup().get();
        assertEquals("low", pickOn(page, ViewIds.firstButton, 2, "SET")[7]);
    }

    @Test
    public void actionButtonsFirstValueReachesTheDevice() throws Exception {
        assertEquals("low / off", pickOn(openPage("sp-4", 1), ViewIds.first_action_button, 3, "ABT")[0]);
    }

    @Test
    public void actionTimesPeriodReachesTheDevice() throws Exception {
        assertEquals("weekly", pickOn(openPage("sp-5", 2), R.id.a_label_period, 4, "ATW")[2]);
    }

    @Test
    public void actionListFirstActionReachesTheDevice() throws Exception {
        assertEquals("low", pickOn(openPage("sp-6", 3), ViewIds.firstAction, 2, "ALS")[0]);
    }

    @Test
    public void switchRowsValueReachesTheDevice() throws Exception {
        assertEquals("low", pickOn(openPage("sp-7", 4), ViewIds.value_label, 4, "SWR")[2]);
    }

    @Test
    public void textPairSecondValueReachesTheDevice() throws Exception {
        assertEquals("weekly", pickOn(openPage("sp-8", 5), ViewIds.wheel_pair_second, 3, "TXP")[1]);
        assertEquals("monthly", pickOn(openPage("sp-9", 6), ViewIds.wheel_value_second, 3, "TXP")[1]); // its page starts from the reported weekly
    }

    @Test
    public void pairEndingBeforeItsStartShowsTheDialogAndReopensTheWheel() throws Exception {
        final Activity page = openPage("sp-10", 5);
        // One row down on the first wheel makes the pair end before its start. The page then opens
        // a dialog under code 4, and its OK result reopens the wheel under code 2 without sending
        // TXP.
        page.findViewById(ViewIds.wheel_pair_first).performClick();
        pick(page, 2, 1, R.id.wheel_ok);
        ShadowActivity.IntentForResult dialog;
        while ((dialog = shadowOf(page).getNextStartedActivityForResult()).requestCode != 4) { }
        shadowOf(page).receiveResult(dialog.intent, Activity.RESULT_OK, null);
        assertEquals(2, shadowOf(page).getNextStartedActivityForResult().requestCode);
        assertNull(device.getValue("TXP"));
    }

    /** Answers the dialog the page opened under requestCode: text in its input at index, then OK. */
    private static void answerDialog(final Activity page, final int requestCode, final int index, final String text) throws Exception {
        ShadowActivity.IntentForResult asked;
        while ((asked = shadowOf(page).getNextStartedActivityForResult()).requestCode != requestCode) { }
        // The host class is taken from the intent's component, so any dialog host the page starts
        // can be answered. The calling activity is set before setup so the host's result can be
        // read back.
        final ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent);
        shadowOf(c.get()).setCallingActivity(page.getComponentName());
        c.setup();
        final android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The inputs sit two levels under the dialog's custom view; index picks one of them in
        // order.
        final ViewGroup fields = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        ((android.widget.EditText) fields.getChildAt(index)).setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the click's result and finish are in place before they are read.
        idle(1);
        shadowOf(page).receiveResult(asked.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
    }

    /** Picks the custom action type and answers its two-input dialog with text as the value. */
    private static void answerCustom(final Activity page, final String text) throws Exception {
        click(page, ViewIds.dialogButton);
        // Two rows down on the type wheel, under code 11, picks the custom type, whose dialog
        // comes under code 12 with the value in input 1.
        pick(page, 11, 2, R.id.wheel_ok);
        answerDialog(page, 12, 1, text);
    }

    @Test
    public void valueDialogsTextShowsOnTheButtonOnly() throws Exception {
        final Activity page = openPage("sp-13", 1);
        page.findViewById(ViewIds.value_button).performClick();
        // The value dialog comes under code 2. Its text shows on the page, but ABT stays unset
        // afterwards.
        answerDialog(page, 2, 0, "250");
        assertTrue(texts(layOut(page, android.R.id.content)).contains("250"));
        idle(25);
        assertNull(device.getValue("ABT"));
    }

    @Test
    public void customActionTakesTheDialogsValueAndIgnoresBlankInput() throws Exception {
        final Activity page = openPage("sp-11", 0);
        // A blank answer sends nothing; after that "42" is sent as "Custom 42" in field 9. sent
        // waits from null because no earlier send happened.
        answerCustom(page, " ");
        idle(25);
        assertNull(device.getValue("SET"));
        answerCustom(page, "42");
        assertEquals("Custom 42", sent("SET", null)[9]);
    }

    @Test
    public void lockedSecondSwitchTurnsBackOffWithItsDialog() throws Exception {
        final Activity page = openPage("sp-12", 4);
        final android.widget.CompoundButton second = page.findViewById(ViewIds.second_switch);
        // Clicking the locked switch leaves it unchecked and starts a dialog activity, and SWR is
        // never sent.
        second.performClick();
        assertFalse(second.isChecked());
        assertNotNull(shadowOf(page).getNextStartedActivity());
        idle(25);
        assertNull(device.getValue("SWR"));
    }
}
