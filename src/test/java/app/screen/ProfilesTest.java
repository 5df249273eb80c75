package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.action.Model;
import app.action.ProfileActionModel;
import app.ble.SetupRequest;
import app.model.ProfileRecord;
import app.model.ProfileSlot;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvInfosView;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public final class ProfilesTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** A slot's profiles: at most max, rules with three slots of 10 EUR and a 100 l limit each. */
    private static final class Profiles extends ProfileActionModel {
        Profiles(final int max) {
            super(new String[] {"daily", "weekly"}, new ProfileRules(3, 10, 2, 100), new ProfileRecord.Details(max));
        }

        @Override protected void onSynchronize() {}
        @Override public boolean isLoggedIn() { return true; }
        @Override public boolean isOffline() { return false; }
        @Override public void bindInfos(final UiScDevicesOvInfosView view, final UiInfoableButtonView.OnInfoClickListener listener) {}
        @Override public SetupRequest getSetupRequest(final Context context) { return null; }
    }

    private static ProfileSlot slot(final String id, final Model model) {
        final ProfileSlot s = new ProfileSlot(id, "Cellar", 0, 1) {
            @Override
            protected Model createModel() {
                return model;
            }
        };
        s.getModel();
        return s;
    }

    private ShadowActivity.IntentForResult started;

    /** Starts what the caller started last, as the caller's result page. */
    private Activity next(final Activity caller) {
        this.started = shadowOf(caller).getNextStartedActivityForResult();
        final ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(this.started.intent), parcelled(this.started.intent));
        shadowOf(c.get()).setCallingActivity(caller.getComponentName());
        return c.setup().visible().get();
    }

    /** Hands the page's result back to its caller. */
    private void back(final Activity caller, final Activity page) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(caller).receiveResult(this.started.intent, shadowOf(page).getResultCode(), parcelled(shadowOf(page).getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent as another process gets it. */
    private static Intent parcelled(final Intent intent) {
        if (intent == null) return null;
        final Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(final Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (final ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags the wheel up by a row, so the next option comes to the middle. */
    private static void turnOneRow(final Activity wheel) {
        final View column = ((ViewGroup) wheel.findViewById(R.id.wheel_container)).getChildAt(0);
        final float x = column.getWidth() / 2f, y = column.getHeight() / 2f, to = y - column.getHeight() / 5f;
        final long t = SystemClock.uptimeMillis();
        column.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, to, 0));
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(final Activity page, final int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static SwitchCompat switchAt(final Activity page, final int row) {
        final RecyclerView list = page.findViewById(R.id.profiles_list);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(row).findViewById(R.id.profile_switch);
    }

    @Test
    public void switchingAProfileOnSelectsIt() {
        final Profiles model = new Profiles(3);
        model.getDetails().createProfile(main);
        final ProfileRecord second = model.getDetails().createProfile(main);
        final Activity page = next0(ProfilesFragment.create(slot("profiles-1", model)));
        assertTrue(switchAt(page, 0).isChecked());
        switchAt(page, 1).performClick();
        assertEquals(second, model.getDetails().getActive());
        assertTrue(switchAt(page, 1).isChecked());
        assertFalse(switchAt(page, 0).isChecked());
    }

    @Test
    public void addedProfileIsRenamedInItsEditorAndListed() {
        final Profiles model = new Profiles(2);
        model.getDetails().createProfile(main);
        final Activity page = next0(ProfilesFragment.create(slot("profiles-2", model)));
        page.findViewById(R.id.profiles_action_button).performClick();
        final Activity editor = next(page);
        final ShadowActivity.IntentForResult toEditor = this.started;
        assertEquals("Cellar", text(editor, R.id.title));
        assertEquals(View.GONE, editor.findViewById(R.id.editor_add).getVisibility());
        editor.findViewById(R.id.editor_picker_one).performClick();
        final Activity wheel = next(editor);
        turnOneRow(wheel);
        wheel.findViewById(R.id.wheel_ok).performClick();
        back(editor, wheel);
        editor.findViewById(R.id.editor_add).performClick();
        final Activity host = next(editor);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final EditText field = (EditText) ((ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        field.setText("Holiday with a much too long name for it");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(editor, host);
        assertEquals("Profile: Holiday with a much too long na", text(editor, R.id.editor_header));
        editor.onBackPressed();
        this.started = toEditor;
        back(page, editor);
        assertEquals("Holiday with a much too long na", ((TextView) ((View) switchAt(page, 1).getParent()).findViewById(R.id.profile_button)).getText().toString());
    }

    @Test
    public void slotIsChosenAppliedAndReset() {
        final Profiles model = new Profiles(2);
        final Activity profiles = next0(ProfilesFragment.create(slot("profiles-3", model)));
        profiles.findViewById(R.id.a_action_edit).performClick();
        final Activity page = next(profiles);
        assertEquals(View.VISIBLE, page.findViewById(R.id.phase_one).getVisibility());
        assertFalse(page.findViewById(R.id.advance_button).isEnabled());
        page.findViewById(R.id.change_slot_button).performClick();
        final Activity wheel = next(page);
        turnOneRow(wheel);
        wheel.findViewById(R.id.wheel_ok).performClick();
        back(page, wheel);
        assertEquals("Slot 2", text(page, R.id.change_slot_button));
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
    public void connectionWithoutSlotsShowsTheNotice() {
        final app.model.Connection plain = new app.model.Connection("profiles-4", "Garage", 0) {
            @Override
            protected Model createModel() {
                return new Profiles(1);
            }
        };
        plain.getModel();
        final Activity profiles = next0(ProfilesFragment.create(plain));
        profiles.findViewById(R.id.a_action_edit).performClick();
        Intent notice;
        do notice = shadowOf(profiles).getNextStartedActivity(); while (notice.getExtras().containsKey("page.args"));
        Robolectric.buildActivity(activityClass(notice), notice).setup();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Profiles are only available for a profile slot.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private Activity next0(final app.model.Connection.PageItemModel p) {
        p.launchActivity(main, 9);
        return next(main);
    }
}
