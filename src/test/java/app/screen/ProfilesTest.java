/*
 * Drives a device's profile pages through Robolectric against a stub DeviceServer on a local port,
 * whose address is stored in preferences before each test. Each test seeds a device value, opens
 * the device overview and a slot through openSlot, then walks from page to page with next and
 * back. next finds the start the caller made under a given request code and builds that activity
 * from a parcelled copy of its intent. back idles and hands the page's result, parcelled too, to
 * the caller. The field started carries each start from next to back, so every back pairs with the
 * last next, and a test that returns to an outer page must put that page's start back first.
 */
package app.screen;

import app.AppTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.action.SlotProfiles;
import app.model.LocalConnection;
import app.model.ProfileRecord;
import app.model.ProfileSlot;
import app.wheel.ResultData;
import config.ConnectionSettings;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.CsWheelViewActivity2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import results.ActivityResultData;

import stub.device.DeviceServer;

/** A device's profile slot, opened from the devices overview: its profiles, its rule slot and the notice without one. */
@RunWith(RobolectricTestRunner.class)
public final class ProfilesTest {
    private DeviceServer device;
    private ActivityController<UiReflectedSubpageActivityItem.AppActivity> controller;

    @Before
    public void startDevice() throws Exception {
        // Port 0 lets the server take a free port, and getPort gives the one it got.
        device = DeviceServer.start(0);
        // commit stores the address synchronously, before any page reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConnectionSettings.DEVICE, 0).edit().putString(ConnectionSettings.DEVICE, "http://127.0.0.1:" + device.getPort()).commit();
    }

    @After
    public void stopDevice() throws Exception {
        // controller is set only by openSlot, so a test that never opens a slot skips this
        // teardown.
        if (controller != null) controller.pause().stop().destroy();
        device.stop();
        AppTests.endDeviceUpdates();
    }

    /**
     * Set by next and read by back: the start whose intent a result is delivered against.
     */
    private ShadowActivity.IntentForResult started;

    /** Starts what the caller started last under requestCode, as the caller's result page. */
    private Activity next(final Activity caller, final int requestCode) {
        // Drains the caller's started-for-result queue, up to 20 entries, until one carries
        // requestCode; the loop has no body, and the condition does all the work. If the queue
        // runs out first, the null entry throws in the condition and the test fails.
        for (int i = 0; i < 20 && (this.started = shadowOf(caller).getNextStartedActivityForResult()).requestCode != requestCode; i++) { }
        // The activity is built from a parcelled copy, so its extras travel through the same
        // serialization as between processes.
        final ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(this.started.intent), parcelled(this.started.intent));
        // Makes the page see the caller as its calling activity.
        shadowOf(c.get()).setCallingActivity(caller.getComponentName());
        // setup creates, starts and resumes the page, and visible attaches its window so its views
        // can be clicked and its dialogs shown.
        return c.setup().visible().get();
    }

    /** Hands the page's result back to its caller. */
    private void back(final Activity caller, final Activity page) {
        // Idling before the read lets the page finish setting its result, and idling after it lets
        // the caller's result handling run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(caller).receiveResult(this.started.intent, shadowOf(page).getResultCode(), parcelled(shadowOf(page).getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent as another process gets it. */
    static Intent parcelled(final Intent intent) {
        // A page that set no result intent gives null, which is passed through as is.
        if (intent == null) return null;
        final Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so the intent is read from its start.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /**
     * Loads the class named by the intent's component; an unknown name fails the test as an
     * assertion.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(final Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (final ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Collects, depth first, the texts of TextViews that are themselves VISIBLE. A parent's
     * visibility is not checked, so text under a hidden group still counts.
     */
    private static List<String> texts(final View view) {
        final List<String> all = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) all.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return all;
    }

    /** The overview's top action list, laid out. */
    private static ViewGroup actions(final Activity overview) {
        final View root = overview.getWindow().getDecorView();
        // The window is measured and laid out at exactly 1080 by 1920 px before the list is looked
        // up.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return overview.findViewById(R.id.action_list_top);
    }

    /** Clicks the overview's action of that label. */
    static void click(final Activity overview, final String label) {
        final ViewGroup top = actions(overview);
        // The label's index among the flattened texts serves as the child index, which holds only
        // while each child before it shows exactly one text. A missing label gives -1; getChildAt
        // then returns null and the click fails.
        top.getChildAt(texts(top).indexOf(label)).findViewById(R.id.infoable_main).performClick();
    }

    /** Opens the device's overview, picks the slot at row on its profile slots wheel and opens the slot's overview. */
    private Activity openSlot(final String id, final int row) throws Exception {
        // The overview's intent comes from the transaction that DevicesArgs builds for the
        // connection with this id.
        final Intent intent = new DevicesOverviewFragment.DevicesArgs(new LocalConnection(id, "Kitchen")).createTransaction(RuntimeEnvironment.getApplication(), null).getIntent();
        controller = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, intent).setup();
        final Activity overview = controller.get();
        // The overview loads from the device, so this polls up to 250 rounds of 20 ms until
        // Profile slots is offered.
        for (int i = 0; i < 250 && !texts(actions(overview)).contains("Profile slots"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(overview, "Profile slots");
        // The slot wheel is started under request code 5 and turned row times. The slot overview
        // then comes under request code 0.
        final Activity wheel = next(overview, 5);
        for (int i = 0; i < row; i++) AppTests.turnOneRow(wheel);
        wheel.findViewById(R.id.wheel_ok).performClick();
        back(overview, wheel);
        return next(overview, 0);
    }

    private static String text(final Activity page, final int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static SwitchCompat switchAt(final Activity page, final int row) {
        final RecyclerView list = page.findViewById(R.id.profiles_list);
        // Raw ints used as measure specs carry no mode bits, so 1000 and 2000 are UNSPECIFIED
        // specs with those sizes. getChildAt(row) counts laid-out children, so row matches the
        // adapter position only while the list is scrolled to its top.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(row).findViewById(R.id.profile_switch);
    }

    /** Taps the profile of that row on the profiles page and opens its editor. */
    private Activity edit(final Activity page, final int row) {
        ((View) switchAt(page, row).getParent()).findViewById(R.id.profile_button).performClick();
        return next(page, 5);
    }

    /** The record the closed editor hands back, or null. */
    private static ProfileRecord record(final Activity editor) {
        // Null when the editor gives nothing back, as it does for an unchanged profile.
        return OptionsEditorFragment.extractResult(shadowOf(editor).getResultCode(), ActivityResultData.of(shadowOf(editor).getResultIntent()));
    }

    @Test
    public void switchingAProfileOnSelectsItAndSynchronizingSendsIt() throws Exception {
        // Seeds the value read for slot 1. After the sync only its fourth field has changed, from
        // 1 to 2.
        device.setValue("PS1", "0,0,08:00,1,Cellar,Holiday");
        final Activity slot = openSlot("profiles-1", 0);
        assertEquals("Slot 1", text(slot, R.id.screen_title));
        click(slot, "Profiles");
        final Activity page = next(slot, 0);
        assertEquals("08:00", text(page, R.id.a_label_schedule));
        // The first profile starts selected.
        assertTrue(switchAt(page, 0).isChecked());
        switchAt(page, 1).performClick();
        assertTrue(switchAt(page, 1).isChecked());
        // Switching the second profile on clears the first, so one profile is selected at a time.
        assertFalse(switchAt(page, 0).isChecked());
        assertTrue(page.findViewById(R.id.a_label_synchronize).isEnabled());
        page.findViewById(R.id.a_label_synchronize).performClick();
        // Synchronize asks first, on a host page started under request code 2, and its positive
        // button confirms.
        final Activity ask = next(page, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(page, ask);
        final TextView sync = page.findViewById(R.id.a_label_synchronize);
        // Waits in real time, up to about 5 s, for the device to hold the new value.
        for (int i = 0; i < 250 && !"0,0,08:00,2,Cellar,Holiday".equals(device.getValue("PS1")); i++) Thread.sleep(20);
        assertEquals("0,0,08:00,2,Cellar,Holiday", device.getValue("PS1"));
        // The open page shows Synchronize again when the synchronization ends.
        for (int i = 0; i < 250 && !sync.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Synchronize", sync.getText().toString());
        assertTrue(sync.isEnabled());
    }

    @Test
    public void addedProfileIsRenamedInItsEditorAndListed() throws Exception {
        device.setValue("PS2", "0,0,08:00,1,Cellar");
        final Activity slot = openSlot("profiles-2", 0);
        click(slot, "Profiles");
        final Activity page = next(slot, 0);
        page.findViewById(R.id.profiles_action_button).performClick();
        final Activity editor = next(page, 5);
        // The next calls below overwrite started, so the editor's start is kept to be put back
        // before its result goes to the page.
        final ShadowActivity.IntentForResult toEditor = this.started;
        assertEquals("Slot 2", text(editor, R.id.title));
        // The add button is hidden when the editor opens; after a value is picked on the wheel,
        // the test taps it.
        assertEquals(View.GONE, editor.findViewById(R.id.editor_add).getVisibility());
        editor.findViewById(R.id.editor_picker_one).performClick();
        final Activity wheel = next(editor, 1);
        AppTests.turnOneRow(wheel);
        wheel.findViewById(R.id.wheel_ok).performClick();
        back(editor, wheel);
        editor.findViewById(R.id.editor_add).performClick();
        final Activity host = next(editor, 5);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field sits three ViewGroup levels under the dialog's custom view.
        final EditText field = (EditText) ((ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        field.setText("Holiday with a much too long name for it");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(editor, host);
        // The name is cut to its first 31 characters, "Holiday with a much too long na", and shown
        // after "Profile: ".
        assertEquals("Profile: Holiday with a much too long na", text(editor, R.id.editor_header));
        // Back closes the editor with its result.
        editor.onBackPressed();
        this.started = toEditor;
        back(page, editor);
        // The new profile is row 1 of the list and shows the same cut name.
        assertEquals("Holiday with a much too long na", ((TextView) ((View) switchAt(page, 1).getParent()).findViewById(R.id.profile_button)).getText().toString());
    }

    @Test
    public void slotIsChosenAppliedAndReset() throws Exception {
        device.setValue("PS1", "0,0,08:00,1,Cellar");
        final Activity slot = openSlot("profiles-3", 0);
        click(slot, "Profiles");
        final Activity profiles = next(slot, 0);
        // The edit action opens the slot page under request code 0.
        profiles.findViewById(R.id.a_action_edit).performClick();
        final Activity page = next(profiles, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.phase_one).getVisibility());
        // Advance stays disabled until a slot is chosen.
        assertFalse(page.findViewById(R.id.advance_button).isEnabled());
        assertEquals("Advance", text(page, R.id.advance_button));
        assertEquals("Reset", text(page, R.id.reset_button));
        page.findViewById(R.id.change_slot_button).performClick();
        final Activity wheel = next(page, 2);
        AppTests.turnOneRow(wheel);
        wheel.findViewById(R.id.wheel_ok).performClick();
        // The slot wheel offers three items.
        assertEquals(3, CsWheelViewActivity2.getResult(ActivityResultData.of(shadowOf(wheel).getResultIntent())).getWheel(0).getItemCount());
        back(page, wheel);
        // One row down on the wheel gives Slot 2, which enables all three buttons.
        assertEquals("Slot 2", text(page, R.id.change_slot_button));
        assertTrue(page.findViewById(R.id.change_slot_button).isEnabled() && page.findViewById(R.id.reset_button).isEnabled() && page.findViewById(R.id.advance_button).isEnabled());
        // Advance switches to phase two with its chart and amounts. Reset then goes back to phase
        // one and zeroes the value.
        page.findViewById(R.id.advance_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.phase_two).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.usage_chart).getVisibility());
        assertEquals("20.00 EUR", text(page, R.id.value_text));
        assertEquals("22.00 EUR", text(page, R.id.total_text));
        page.findViewById(R.id.reset_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.phase_one).getVisibility());
        assertEquals("0.00 EUR", text(page, R.id.value_text));
    }

    @Test
    public void secondProfilesPageShowsTheSlotAndAppliesAPickedName() throws Exception {
        device.setValue("PS1", "0,0,08:00,1,Cellar,Holiday");
        final Activity slot = openSlot("profiles-5", 0);
        // Profile names opens a second profiles page for the same slot.
        click(slot, "Profile names");
        final Activity page = next(slot, 0);
        assertEquals("Slot 1", text(page, R.id.title));
        assertEquals("Holiday", ((TextView) ((View) switchAt(page, 1).getParent()).findViewById(R.id.profile_button)).getText().toString());
        assertEquals("2", text(page, R.id.summary));
        // Loaded, the page may be edited: its name row is enabled and its help shows.
        assertTrue(page.findViewById(R.id.profiles_edit_name).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.connection_type_help).getVisibility());
        page.findViewById(R.id.profiles_edit_name).performClick();
        // The name wheel comes under request code 3.
        final Activity wheel = next(page, 3);
        assertEquals("Profile name", text(wheel, R.id.wheel_title));
        AppTests.turnOneRow(wheel);
        wheel.findViewById(R.id.wheel_ok).performClick();
        back(page, wheel);
        assertTrue(page.findViewById(R.id.profiles_edit_name).isEnabled());
        // A new ProfileSlot for the same id reads the stored name back from its first page model,
        // and the name is still Holiday.
        assertEquals("Holiday", ((ProfileRecord) ((settings.ProfilesModel<?, ?>) ((SlotProfiles) new ProfileSlot("profiles-5/1", null, 0, 1).getModel()).getPageModels().get(0)).getProfileName()).getDisplayName());
    }

    @Test
    public void slotThatMayNotBeChangedOpensItsReadOnlyDetails() throws Exception {
        device.setValue("PS3", "0,0,08:00,1");
        final Activity slot = openSlot("profiles-6", 0);
        click(slot, "Profile names");
        final Activity page = next(slot, 0);
        // With this seeded value, Profile names opens the ItemDetailFragment item instead of the
        // editable page.
        assertEquals(ItemDetailFragment.class.getName(), page.getIntent().getStringExtra("reflected.item"));
        assertEquals("Slot 3", text(page, R.id.title));
    }

    @Test
    public void connectionWithoutSlotsShowsTheNotice() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a connection without slots, createPageForState returns null and starts a notice page
        // instead.
        assertNull(ProfilesOverviewFragment.createPageForState(main, new LocalConnection("profiles-4", "Garage")));
        Intent notice;
        // Scans up to 20 started intents for one that has extras but no page.args, the notice, and
        // builds it so its dialog shows.
        for (int i = 0; i < 20 && (notice = shadowOf(main).getNextStartedActivity()) != null; i++) if (notice.getExtras() != null && !notice.getExtras().containsKey("page.args")) {
            Robolectric.buildActivity(activityClass(notice), notice).setup();
            break;
        }
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Profiles are only available for a profile slot.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sendOptionAndSendTimeArePickedOnWheels() throws Exception {
        device.setValue("PS1", "0,0,08:07,1,Cellar");
        final Activity slot = openSlot("profiles-7", 0);
        click(slot, "Profiles");
        final Activity page = next(slot, 0);
        // The send option starts as daily, and one row on its wheel gives weekly.
        assertEquals("daily", text(page, R.id.a_label_send));
        page.findViewById(R.id.a_label_send).performClick();
        final Activity send = next(page, 3);
        AppTests.turnOneRow(send);
        send.findViewById(R.id.wheel_ok).performClick();
        back(page, send);
        assertEquals("weekly", text(page, R.id.a_label_send));
        // The send time's wheels: hours 00 to 23 and minutes 5 apart, turned to 08:07 rounded down.
        page.findViewById(R.id.a_label_schedule).performClick();
        final Activity time = next(page, 4);
        // The wheels' rows and start values are read from the intent that started the time page,
        // which next kept in started.
        ResultData rows = CsWheelViewActivity2.getResult(ActivityResultData.of(this.started.intent));
        assertEquals("Send time", text(time, R.id.wheel_title));
        assertEquals(2, rows.size());
        assertEquals(24, rows.getWheel(0).getItemCount());
        assertEquals("23", rows.getWheel(0).getLabel(23));
        assertEquals(12, rows.getWheel(1).getItemCount());
        assertEquals("55", rows.getWheel(1).getLabel(11));
        // There are two wheels: 24 hours ending at 23, and 12 minute rows, five minutes apart,
        // ending at 55. The seeded 08:07 starts them at 08:05.
        assertEquals("08:05", rows.get(0) + ":" + rows.get(1));
        // One row on the minute wheel, index 1, gives 08:10.
        AppTests.turnOneRow(time, 1);
        time.findViewById(R.id.wheel_ok).performClick();
        back(page, time);
        assertEquals("08:10", text(page, R.id.a_label_schedule));
        page.findViewById(R.id.a_label_schedule).performClick();
        next(page, 4);
        // Reopened, the wheels start from the stored 08:10.
        rows = CsWheelViewActivity2.getResult(ActivityResultData.of(this.started.intent));
        assertEquals("08:10", rows.get(0) + ":" + rows.get(1));
    }

    @Test
    public void createTappedTwiceOnANearlyFullSlotMakesOneProfileAndShowsTheError() throws Exception {
        device.setValue("PS1", "0,0,08:00,1,Cellar,Holiday,Guest");
        final Activity slot = openSlot("profiles-8", 0);
        click(slot, "Profiles");
        final Activity profiles = next(slot, 0);
        profiles.findViewById(R.id.a_action_edit).performClick();
        final Activity page = next(profiles, 0);
        final View create = page.findViewById(R.id.create_profile_button);
        assertEquals(View.VISIBLE, create.getVisibility());
        // The first tap makes the fourth and last profile and starts its editor; the second finds none left.
        create.performClick();
        // The second tap finds no profile left and shows the Error toast.
        create.performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        int editors = 0;
        // Counts the starts under request code 3 among up to 20 queued entries: only one editor
        // was opened.
        for (int i = 0; i < 20 && (this.started = shadowOf(page).getNextStartedActivityForResult()) != null; i++) if (this.started.requestCode == 3) editors++;
        assertEquals(1, editors);
    }

    @Test
    public void tappedProfileOpensItsEditorWhichGivesNoRecordWhenUnchanged() throws Exception {
        device.setValue("PS1", "0,0,08:00,1,Cellar,");
        final Activity slot = openSlot("profiles-9", 0);
        click(slot, "Profiles");
        final Activity page = next(slot, 0);
        final Activity editor = edit(page, 1);
        assertEquals("Profile: Profile 2", text(editor, R.id.editor_header));
        // Closed unchanged, the editor reports RESULT_CANCELED and hands back no record.
        editor.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(record(editor));
    }

    @Test
    public void editorSwitchesComeBackChangedAndItsResetRestoresTheProfile() throws Exception {
        device.setValue("PS1", "0,0,08:00,1,Cellar");
        final Activity slot = openSlot("profiles-10", 0);
        click(slot, "Profiles");
        final Activity page = next(slot, 0);
        Activity editor = edit(page, 0);
        // Reset is hidden while the profile is unchanged.
        assertEquals(View.GONE, editor.findViewById(R.id.editor_reset).getVisibility());
        editor.findViewById(R.id.first_switch).performClick();
        editor.findViewById(R.id.second_switch).performClick();
        editor.onBackPressed();
        // The record handed back has the first switch off.
        assertFalse(record(editor).isFirstSwitchOn());
        back(page, editor);
        // Reopened, the editor shows both switches in their changed states and offers Reset.
        editor = edit(page, 0);
        assertFalse(((SwitchCompat) editor.findViewById(R.id.first_switch)).isChecked());
        assertTrue(((SwitchCompat) editor.findViewById(R.id.second_switch)).isChecked());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_reset).getVisibility());
        editor.findViewById(R.id.editor_reset).performClick();
        final ProfileRecord restored = record(editor);
        // Reset hands back the restored profile: first switch on, second off, not customized.
        assertTrue(restored.isFirstSwitchOn() && !restored.isSecondSwitchOn() && !restored.isCustomized());
        back(page, editor);
        editor = edit(page, 0);
        assertTrue(((SwitchCompat) editor.findViewById(R.id.first_switch)).isChecked());
        assertFalse(((SwitchCompat) editor.findViewById(R.id.second_switch)).isChecked());
        // Reopened after the reset, the editor shows the restored switches and hides Reset again.
        assertEquals(View.GONE, editor.findViewById(R.id.editor_reset).getVisibility());
    }
}
