/*
 * Walks the sign-up flows through the real pages. One flow runs from the main page's projects
 * button through the login page to the registration form. The other goes from the subpage's code
 * entry and the code lookup to the QR-bonus form. finish runs a page that one page started for a
 * result, then hands the result back, so a test chains pages in the same order the app opens them.
 * type fills fields that it looks up by resource name, and serverLogin asks the server whether an
 * account really exists.
 */
package app.scanner;

import static app.AppTests.openVisible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppTests;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import b6.LoginState;
import de.zentedor.qrbonus.ui.view.UiQrBonusUnlockCodeView;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** The account registration from the login page, and the QR-bonus registration after a looked-up code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class AccountRegistrationTest {
    /**
     * Each test gets its own server, and the main activity comes from this rule.
     */
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();


    /** Runs the page the given one started for a result until it ends, and hands its result back. */
    private static Activity finish(final Activity from, final int button) throws Exception {
        // Takes the oldest start that is still pending, so any earlier starts must already have
        // been consumed or cleared.
        final ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        final Activity started = openVisible(from, request.intent);
        // DialogInterface button constants are negative, so 0 means the page shows no dialog that
        // needs clicking.
        if (button != 0) ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Waits at most about five seconds, draining the main looper so background work can finish
        // the page.
        for (int i = 0; i < 500 && !started.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Passing the result back by hand stands in for the framework's delivery, so the starting
        // page's onActivityResult runs.
        shadowOf(from).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    /** The message of the dialog the page sent to its dialog host. */
    private static String shownMessage(final Activity page) throws Exception {
        Intent next;
        while ((next = shadowOf(page).getNextStartedActivity()) != null) if (next.getComponent().getClassName().endsWith("OsLowTransparent")) break;
        openVisible(page, next);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void type(final Activity page, final String... idsAndTexts) {
        // Takes ids and texts in pairs, such as "registration_email" followed by its value, so it
        // needs an even number of arguments. Each id is resolved by name in the page's own
        // package.
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((TextView) page.findViewById(page.getResources().getIdentifier(idsAndTexts[i], "id", page.getPackageName()))).setText(idsAndTexts[i + 1]);
    }

    /** The login subpage, from the main page's projects button and its prompt. */
    private Activity loginPage() throws Exception {
        app.main.findViewById(R.id.mainpage_button2_info).performClick();
        final Activity prompt = openVisible(app.main, shadowOf(app.main).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return openVisible(prompt, shadowOf(prompt).getNextStartedActivity());
    }

    /** The registration page from the login page's register button, filled in with the password. */
    private Activity registrationPage(final Activity login, final String password) throws Exception {
        login.findViewById(R.id.login_register).performClick();
        final Activity page = openVisible(login, shadowOf(login).getNextStartedActivityForResult().intent);
        // Both password fields get the same value, so a password check here depends only on the
        // password's length.
        type(page, "registration_common_name", "ACME", "registration_group", "Water", "registration_city", "Bonn", "registration_first_name", "Ann",
                "registration_email", "ann@example.com", "registration_password", password, "registration_password_repeat", password);
        return page;
    }

    /** The QR-bonus page: the subpage's primary button, the code entry, the code looked up. */
    private Activity bonusPage(final Activity subpage) throws Exception {
        subpage.findViewById(R.id.subpage_primary).findViewById(R.id.infoable_main).performClick();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(subpage).getNextStartedActivityForResult()).requestCode != 4) ;
        final Activity editor = openVisible(subpage, started.intent);
        while (shadowOf(editor).getNextStartedActivityForResult() != null) ;
        type(editor, "value_input", "SC1000");
        editor.findViewById(R.id.value_save).performClick();
        // Runs the lookup page that saving started and hands its result to the editor, which then
        // starts the bonus form.
        finish(editor, 0);
        final Activity page = openVisible(editor, shadowOf(editor).getNextStartedActivityForResult().intent);
        type(page, "edit_firstname", "Bo", "edit_surname", "Berg", "edit_email", "bo@example.com", "edit_email_repeat", "bo@example.com",
                "edit_login_name", "bo", "edit_password", "abcde", "edit_password_repeat", "abcde");
        return page;
    }

    /** The stand-in's answer to a login with the credentials. */
    private String serverLogin(final String user, final String password) throws Exception {
        final String xml = "<r><login user=\"" + user + "\" password=\"" + password + "\"/></r>";
        // Strips one trailing slash from the server URL, so the path does not get a double slash,
        // and sends the XML as the URL-encoded xml query parameter.
        try (InputStream in = new URL(app.server.getUrl().replaceAll("/$", "") + "/login?xml=" + URLEncoder.encode(xml, "UTF-8")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void validRegistrationReachesTheServerAndLeavesTheUserLoggedIn() throws Exception {
        final Activity login = loginPage();
        final Activity page = registrationPage(login, "secret12");
        assertEquals("Create an account to use the service.", ((TextView) page.findViewById(R.id.registration_text)).getText().toString());
        assertEquals("Company name*", ((TextView) page.findViewById(R.id.registration_common_name)).getHint().toString());
        // The terms link opens its own page, and accepting there with the positive button stands
        // in for ticking the box.
        page.findViewById(R.id.agb_link).performClick();
        finish(page, DialogInterface.BUTTON_POSITIVE);
        page.findViewById(R.id.submit_button).performClick();
        // The first finish confirms the submit dialog. The second runs the request page without a
        // click and delivers its answer, and only then does the form end with OK.
        finish(page, DialogInterface.BUTTON_POSITIVE);
        finish(page, 0);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(LoginState.of(app.main).isLoggedIn(app.main));
        assertEquals("ann@example.com", LoginState.of(app.main).getAccount().getUser());
        assertTrue(LoginState.of(app.main).hasRememberedLogin());
        // A login with the same password proves that the registration reached the server and did
        // not just change local state.
        assertTrue(serverLogin("ann@example.com", "secret12").contains("<user>ann@example.com</user>"));
    }

    /** Fitter (folder 2) logs out; the account registered next searches the folder that the server gives it, not fitter's. */
    @Test
    public void anAccountRegisteredAfterALogoutSearchesItsOwnFolder() throws Exception {
        app.logIn("fitter", "fitter123");
        app.main.findViewById(R.id.mainpage_login_area).performClick();
        // Confirms the logout dialog. The pending starts are then cleared so that later reads skip
        // anything left from the login.
        finish(app.main, DialogInterface.BUTTON_POSITIVE);
        shadowOf(app.main).clearNextStartedActivities();
        // Once somebody has logged in, the projects button opens the login page without the prompt.
        app.main.findViewById(R.id.mainpage_button2_info).performClick();
        // Opened without being made visible, because only its pending result request is needed.
        final Activity subpage = AppTests.open(app.main, shadowOf(app.main).getNextStartedActivity());
        final Activity page = registrationPage(openVisible(subpage, shadowOf(subpage).getNextStartedActivityForResult().intent), "secret12");
        page.findViewById(R.id.agb_check).performClick();
        page.findViewById(R.id.submit_button).performClick();
        finish(page, DialogInterface.BUTTON_POSITIVE);
        finish(page, 0);
        app.main.findViewById(R.id.mainpage_button2_info).performClick();
        final Activity search = openVisible(app.main, shadowOf(app.main).getNextStartedActivity());
        final ViewGroup list = search.findViewById(R.id.result_list);
        // Polls until the search list shows its first result, for at most about five seconds.
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Installation manual", ((TextView) list.getChildAt(0)).getText().toString());
    }

    /** The registration's answer comes back without the page's state, so without the credentials: nobody is logged in and the page answers no OK. */
    @Test
    public void anAnswerWithoutThePagesStateLogsNobodyIn() throws Exception {
        final Activity page = registrationPage(loginPage(), "secret12");
        page.findViewById(R.id.agb_check).performClick();
        page.findViewById(R.id.submit_button).performClick();
        finish(page, DialogInterface.BUTTON_POSITIVE);
        // The registration's answer is delivered as OK but with no intent, so the form has no
        // credentials to store.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertFalse(LoginState.of(app.main).isLoggedIn(app.main));
        assertFalse(page.isFinishing());
    }

    @Test
    public void untickedTermsAndAShortPasswordShowTheirDialogs() throws Exception {
        final Activity page = registrationPage(loginPage(), "short12");
        page.findViewById(R.id.submit_button).performClick();
        // The terms dialog comes first even though the password is also too short, so the terms
        // are checked before the length. Seven characters is one below the minimum of eight.
        assertEquals("Please accept the terms of use to register.", shownMessage(page));
        page.findViewById(R.id.agb_check).performClick();
        page.findViewById(R.id.submit_button).performClick();
        assertEquals("The password must have at least 8 characters.", shownMessage(page));
    }

    @Test
    public void bonusRegistrationAfterALookedUpCodeLogsInAndAnswersOk() throws Exception {
        final Activity subpage = loginPage();
        final Activity page = bonusPage(subpage);
        page.findViewById(R.id.confirm_button).performClick();
        // The progress view shows as soon as the form is confirmed, before any server answer
        // arrives.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress).getVisibility());
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("bo", LoginState.of(app.main).getAccount().getUser());
        // A login with the bonus form's values shows that the server stored the form's email
        // address.
        assertTrue(serverLogin("bo", "abcde").contains("<email>bo@example.com</email>"));
    }

    @Test
    public void bonusFormRefusesMismatchedRepeats() throws Exception {
        final Activity page = bonusPage(loginPage());
        type(page, "edit_password_repeat", "abcdf");
        // Typing a different repeat turns the field's text opaque red (ARGB 0xFFFF0000) at once,
        // before the form is confirmed.
        assertEquals(0xFFFF0000, ((TextView) page.findViewById(R.id.edit_password_repeat)).getCurrentTextColor());
        page.findViewById(R.id.confirm_button).performClick();
        assertEquals("Please fill in all required fields.", shownMessage(page));
        // The progress view stays hidden, so no request started for the form that was refused.
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
        assertFalse(LoginState.of(app.main).isLoggedIn(app.main));
    }

    @Test
    public void unlockCodeShowsAsItsQrImageAndAnEmptyCodeClearsIt() throws Exception {
        final Activity page = bonusPage(loginPage());
        assertEquals("SC1000", ((TextView) page.findViewById(R.id.unlock_subtitle)).getText().toString());
        final ImageView image = page.findViewById(R.id.code_image);
        final Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        final int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Native graphics mode gives real pixels here. They are read as ARGB ints and binarized,
        // then ZXing's QR reader decodes them.
        final RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        assertEquals("SC1000", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        ((UiQrBonusUnlockCodeView) page.findViewById(R.id.qr_bonus_code)).setCode("");
        // The drawable stays a BitmapDrawable, but an empty code leaves it with no bitmap.
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
