/*
 * Drives the main page's menu and logout flow end to end under Robolectric, starting each test
 * from the state the ServerRule sets up. openMenu taps the menu icon on a built MainActivity and
 * builds the menu activity from the intent that tap recorded. row lays out the menu's RecyclerView
 * so its rows exist before a test reads or clicks them. The logout test alternates taps on the
 * main page with answerLogout, which runs the activity the main page started for a result, presses
 * a dialog button and hands the host's result back to the main page.
 */
package de.zentedor.syr.connect.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppTests;
import b6.LoginState;

import de.zentedor.rwc.connect.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public final class UiMainpageMenuActivityTest {
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();

    private static UiMainpageMenuActivity openMenu(final MainActivity main) {
        main.findViewById(R.id.mainpage_menu_icon).performClick();
        // Robolectric only records the started intent and does not launch it, so the menu is built
        // by hand from that same intent and sees whatever the main page put into it.
        final Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(UiMainpageMenuActivity.class, intent).setup().get();
    }

    private static View row(final UiMainpageMenuActivity menu, final int index) {
        final RecyclerView list = menu.findViewById(R.id.menu_list);
        // A RecyclerView creates no child views until it has been measured and laid out, so
        // without these two calls getChildAt would return null; the 480 by 800 box only has to
        // hold the rows the tests read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(index);
    }

    @Test
    public void listsThePagesAndDoesNotStartTheCallerAgain() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final UiMainpageMenuActivity menu = openMenu(main);
        assertEquals("Main page", ((TextView) row(menu, 0).findViewById(R.id.menu_item_title)).getText().toString());
        assertEquals("Start", ((TextView) row(menu, 1).findViewById(R.id.menu_item_title)).getText().toString());
        // logged out: no user name and no logout button
        assertEquals(View.GONE, menu.findViewById(R.id.menu_logout_button).getVisibility());
        // Tapping the row of the page the menu was opened from must only close the menu, so no
        // further activity is recorded and the menu is finishing.
        row(menu, 0).performClick();
        assertNull(Shadows.shadowOf(menu).getNextStartedActivity());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void startsAnotherPageAndClosesOnBack() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UiMainpageMenuActivity menu = openMenu(main);
        row(menu, 1).performClick();
        // The second row starts a different page; only the end of its class name is checked.
        assertTrue(Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName().endsWith("AppActivity"));
        // A new menu is opened from the main page, so the back button is tested on a menu that has
        // not started anything yet.
        menu = openMenu(main);
        menu.findViewById(R.id.menu_back_button).performClick();
        assertTrue(menu.isFinishing());
    }

    /** Confirms the dialog the main page opens for a result and hands its result back. */
    private static void answerLogout(final MainActivity main, final int button) {
        // The main page starts the confirmation host for a result, and the helper builds that host
        // from the recorded request.
        final ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        final ActivityController<?> host = Robolectric.buildActivity(loadClass(request.intent), request.intent);
        // The caller is set before setup, so it is already in place while the host starts and
        // shows its dialog.
        Shadows.shadowOf(host.get()).setCallingActivity(main.getComponentName());
        host.setup();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to log out demo?", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button click posted, so the host's result code
        // and intent are set before they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final ShadowActivity shadowHost = Shadows.shadowOf(host.get());
        // receiveResult hands the host's result to the main page the way a finished child activity
        // would, and that result decides whether the logout happens.
        Shadows.shadowOf(main).receiveResult(request.intent, shadowHost.getResultCode(), shadowHost.getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Activity> loadClass(final Intent intent) {
        try {
            return (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (final ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void logsOutAfterConfirmationAndCancelKeepsTheLogin() throws Exception {
        // The login happens before the main page is built, so the page starts out showing the user
        // name and the login area.
        app.logIn("demo", "demo1234");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View loginArea = main.findViewById(R.id.mainpage_login_area);
        assertEquals("demo", ((TextView) main.findViewById(R.id.mainpage_login_text)).getText().toString());
        loginArea.performClick();
        // The negative answer comes first and must keep the login and the visible area; the same
        // area is then tapped again, and the positive answer logs out and hides it.
        answerLogout(main, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(LoginState.of(main).isLoggedIn(main));
        assertEquals(View.VISIBLE, loginArea.getVisibility());
        loginArea.performClick();
        answerLogout(main, DialogInterface.BUTTON_POSITIVE);
        assertFalse(LoginState.of(main).isLoggedIn(main));
        assertEquals(View.GONE, loginArea.getVisibility());
    }
}
