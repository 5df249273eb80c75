package app.screen;

import static app.AppTests.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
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


    /** Taps the main page's projects button, confirms the prompt and opens the login subpage. */
    private Activity openLoginPage() throws Exception {
        app.main.findViewById(R.id.mainpage_button2_info).performClick();
        final Activity prompt = open(app.main, shadowOf(app.main).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return open(prompt, shadowOf(prompt).getNextStartedActivity());
    }

    /** Types the credentials, taps login and hands the request's result back to the page. */
    private void logIn(final Activity page, final String user, final String password) throws Exception {
        ((EditText) page.findViewById(R.id.login_username)).setText(user);
        ((EditText) page.findViewById(R.id.login_password)).setText(password);
        page.findViewById(R.id.login_button).performClick();
        final ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        final Activity progress = open(page, request.intent);
        for (int i = 0; i < 500 && !progress.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(page).receiveResult(request.intent, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
    }

    @Test
    public void rightCredentialsLogInAndTheMainPageShowsTheUser() throws Exception {
        logIn(openLoginPage(), "demo", "demo1234");
        assertTrue(LoginState.y(app.main).l(app.main));
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("demo", ((TextView) again.findViewById(R.id.mainpage_login_text)).getText().toString());
    }

    @Test
    public void wrongCredentialsShowTheServersMessage() throws Exception {
        final Activity page = openLoginPage();
        logIn(page, "demo", "wrong");
        assertFalse(LoginState.y(app.main).l(app.main));
        open(page, shadowOf(page).getNextStartedActivity());
        assertEquals("Wrong user name or password.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void accessCheckLetsAnAllowedUserInAndShowsTheDeniedToastOtherwise() {
        app.main.getSharedPreferences("access", 0).edit().putBoolean("allowed", false).commit();
        SubpageActivity.startSubpage(app.main);
        assertEquals("Error: Access denied!", ShadowToast.getTextOfLatestToast());
        assertEquals(SubpageFragment.class.getName(), shadowOf(app.main).getNextStartedActivity().getStringExtra("reflected.item"));
        app.main.getSharedPreferences("access", 0).edit().putBoolean("allowed", true).commit();
        SubpageActivity.startSubpage(app.main);
        assertEquals(SubpageActivity.class.getName(), shadowOf(app.main).getNextStartedActivity().getStringExtra("reflected.item"));
        assertTrue(app.main.isFinishing());
    }
}
