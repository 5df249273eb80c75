/*
 * Drives login and the access check through Robolectric against the test server that
 * AppTests.ServerRule provides, and every test acts on that rule's main page. Each test then
 * checks the stored login state, the text a page shows, the message of a dialog that a started
 * page hosts, or the item named by the intent that a start produced.
 */
package app.screen;

import static app.AppTests.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppTests;
import app.subpage2.SubpageActivity;

import b6.LoginState;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public final class LoginTest {
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();


    @Test
    public void loggingInByEmailShowsTheAccountsLoginNameOnTheMainPage() throws Exception {
        app.logIn("demo@example.com", "demo1234");
        assertTrue(LoginState.of(app.main).isLoggedIn(app.main));
        // A fresh main page is built after login, so the name is read from a page created in the
        // logged-in state rather than from the page that handled the login.
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("demo", ((TextView) again.findViewById(R.id.mainpage_login_text)).getText().toString());
    }

    @Test
    public void wrongCredentialsShowTheServersMessage() throws Exception {
        final Activity page = AppTests.openLoginPage(app.main);
        AppTests.logIn(page, "demo", "wrong");
        assertFalse(LoginState.of(app.main).isLoggedIn(app.main));
        // The failure message lives in a dialog on a separately started page, so that page has to
        // be opened before the latest dialog can be read.
        open(page, shadowOf(page).getNextStartedActivity());
        assertEquals("Wrong user name or password.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void accessCheckLetsAnAllowedUserInAndShowsTheDeniedToastOtherwise() {
        // commit writes synchronously, so the flag is stored before startSubpage runs. The denied
        // path still starts a page, one that names SubpageFragment.
        app.main.getSharedPreferences("access", 0).edit().putBoolean("allowed", false).commit();
        SubpageActivity.startSubpage(app.main);
        assertEquals("Error: Access denied!", ShadowToast.getTextOfLatestToast());
        assertEquals(SubpageFragment.class.getName(), shadowOf(app.main).getNextStartedActivity().getStringExtra("reflected.item"));
        app.main.getSharedPreferences("access", 0).edit().putBoolean("allowed", true).commit();
        SubpageActivity.startSubpage(app.main);
        assertEquals(SubpageActivity.class.getName(), shadowOf(app.main).getNextStartedActivity().getStringExtra("reflected.item"));
        // On the allowed path the main page is finished as well.
        assertTrue(app.main.isFinishing());
    }
}
