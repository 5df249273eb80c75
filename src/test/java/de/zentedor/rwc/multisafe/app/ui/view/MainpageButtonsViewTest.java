/*
 * Checks the main page's button variant chosen by a stored customizer setting: the labels before
 * and after login, the login prompt, the logout confirmation, the sign-up code entry, the
 * forgot-password page, the contact tab and the view's height rule. The setting must be written
 * before the activity is built, and each test talks to the server run by the ServerRule. Pages are
 * run by hand with AppTests.open, and their results reach the starting page only when returnResult
 * hands them on.
 */
package de.zentedor.rwc.multisafe.app.ui.view;

import static app.AppTests.open;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppTests;
import app.screen.SubpageFragment;
import app.screen.ValueEditItem;
import b6.LoginState;
import d5.LaunchConfig;
import de.zentedor.rwc.connect.R;
import de.zentedor.rwc.multisafe.app.ui.datatype.UiMainpageButtonsCustomized;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import screen.ForgotPasswordScreen;

@RunWith(RobolectricTestRunner.class)
public final class MainpageButtonsViewTest {
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();
    /**
     * Kept so a test can pause and resume the activity after a login.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** The setting names the second customizer; the main page starts with it. */
    @Before
    public void startTheSecondVariant() {
        // Commit writes at once, so the activity built next reads this class name and shows that
        // variant.
        RuntimeEnvironment.getApplication().getSharedPreferences(LaunchConfig.CUSTOMIZER, 0).edit().putString(LaunchConfig.CUSTOMIZER, UiMainpageButtonsCustomized.class.getName()).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private String label(final int id) {
        final View view = main.findViewById(id);
        // Null stands for a view that is hidden or gone, so a test can assert with assertNull that
        // a button is not shown.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** Logs in through the page's login button. */
    private void logIn() throws Exception {
        AppTests.logIn(AppTests.openLoginPage(main, R.id.btnMainpageConnect), "demo", "demo1234");
        // Pausing and resuming runs the activity's resume path again, after which the tests find
        // the logged-in labels.
        controller.pause().resume();
    }


    /** Hands the result of the page that from started for a result back to from. */
    private static void returnResult(final Activity from, final ShadowActivity.IntentForResult request, final Activity page) {
        shadowOf(from).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void labelsFollowTheLogin() throws Exception {
        assertEquals("Log in", label(R.id.btnMainpageConnect));
        assertEquals("Sign up", label(R.id.btnMainpageLogout));
        assertEquals("Forgot password?", label(R.id.btnMainpageForgotPassword));
        assertEquals(View.VISIBLE, main.findViewById(R.id.vMainpageSeparator).getVisibility());
        logIn();
        assertEquals("My projects", label(R.id.btnMainpageConnect));
        assertEquals("Log out", label(R.id.btnMainpageLogout));
        // The forgot-password button and the separator show only while logged out.
        assertNull(label(R.id.btnMainpageForgotPassword));
        assertEquals(View.GONE, main.findViewById(R.id.vMainpageSeparator).getVisibility());
        assertEquals("Contact", label(R.id.btnMainpageContact));
    }

    @Test
    public void loginOpensTheSubpageAfterThePrompt() throws Exception {
        main.findViewById(R.id.btnMainpageConnect).performClick();
        // The click starts a prompt page, and its dialog's positive button leads on.
        final Activity prompt = open(main, shadowOf(main).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the queued work, so the prompt has started its next page before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The next page names the subpage class in its reflected.item extra.
        assertEquals(SubpageFragment.class.getName(), shadowOf(prompt).getNextStartedActivity().getStringExtra("reflected.item"));
    }

    @Test
    public void logoutAsksAndTheLabelsTurnBack() throws Exception {
        logIn();
        main.findViewById(R.id.btnMainpageLogout).performClick();
        final ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        final Activity host = open(main, request.intent);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message names the logged-in user.
        assertEquals("Do you want to log out demo?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Handing the confirmation's result back is what makes main log out and turn the labels
        // back.
        returnResult(main, request, host);
        assertFalse(LoginState.of(main).isLoggedIn(main));
        assertEquals("Log in", label(R.id.btnMainpageConnect));
    }

    @Test
    public void signUpOpensTheCodeEntryAndOnlyOkRefreshesTheLabels() throws Exception {
        // While logged out, this button is the sign-up button.
        main.findViewById(R.id.btnMainpageLogout).performClick();
        final ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Code 17 is used again below to answer this very request.
        assertEquals(17, request.requestCode);
        assertEquals(ValueEditItem.class.getName(), request.intent.getStringExtra("reflected.item"));
        AppTests.logIn(AppTests.openLoginPage(main, R.id.btnMainpageConnect), "demo", "demo1234");
        // by its code: Robolectric finds codes by the intent without extras, and the login pages match the picker
        shadowOf(main).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled code entry leaves the labels as they were, even though the user is now
        // logged in.
        assertEquals("Log in", label(R.id.btnMainpageConnect));
        shadowOf(main).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        // Only an OK result refreshes them.
        assertEquals("My projects", label(R.id.btnMainpageConnect));
    }

    /** Types the address, sends it and hands the request's result back to the page. */
    private static void send(final Activity page, final String email) throws Exception {
        ((EditText) page.findViewById(R.id.forgot_password_email)).setText(email);
        page.findViewById(R.id.forgot_password_send).performClick();
        final ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        final Activity progress = open(page, request.intent);
        // Waits at most 500 rounds of 10 ms, about five seconds, for the request page to finish;
        // its result is handed back whether or not it did.
        for (int i = 0; i < 500 && !progress.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        returnResult(page, request, progress);
    }

    @Test
    public void forgotPasswordSendsTheLinkToAKnownAddressOnly() throws Exception {
        main.findViewById(R.id.btnMainpageForgotPassword).performClick();
        final ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ForgotPasswordScreen.class.getName(), request.intent.getStringExtra("reflected.item"));
        final Activity page = open(main, request.intent);
        send(page, "nobody@example.com");
        // An unknown address opens an error dialog page, and the form stays open.
        open(page, shadowOf(page).getNextStartedActivity());
        assertEquals("No account with this e-mail address: nobody@example.com", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(page.isFinishing());
        send(page, "demo@example.com");
        // The known address closes the form; its result, handed to main, shows the toast.
        assertTrue(page.isFinishing());
        returnResult(main, request, page);
        assertEquals("A link to set a new password was sent to demo@example.com.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactOpensTheContactPageInAThemedTab() {
        main.findViewById(R.id.btnMainpageContact).performClick();
        final Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(main.getString(R.string.contact_url), intent.getDataString());
        // The tab's toolbar colour is the app's primary colour; 0 is only the default when the
        // extra is missing.
        assertEquals(main.getColor(R.color.primary), intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
    }

    @Test
    public void anAtMostHeightIsHalved() {
        // The first child of the custom container is the buttons view itself.
        final View buttons = ((ViewGroup) main.findViewById(R.id.mainpage_custom_container)).getChildAt(0);
        buttons.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        // AT_MOST 200 gives half, 100, while EXACTLY 200 below keeps 200.
        assertEquals(100, buttons.getMeasuredHeight());
        buttons.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(200, buttons.getMeasuredHeight());
    }
}
