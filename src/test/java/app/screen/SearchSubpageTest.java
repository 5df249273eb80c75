/*
 * Drives the search page under Robolectric against the server held by AppTests.ServerRule: each
 * test logs in, taps the main page's projects button and then reads the result list, the count,
 * the buttons or the dialogs. openSearch covers both ways the click can go, straight to the search
 * page or through a prompt whose positive button leads there. It then calls settle so background
 * loads post their rows before rows reads the list. Every later change to the input is also
 * followed by settle before an assertion. aLoadErrorLeavesThePage stops the server after logging
 * in, so the page's load fails.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.AppTests;
import de.zentedor.rwc.connect.R;

@RunWith(RobolectricTestRunner.class)
public final class SearchSubpageTest {
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();

    /**
     * Sleeps 10 ms and drains the main looper, 200 times or about two seconds in all. A single
     * idle would run only what is already queued, not work that background threads post back
     * later.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in as the account (demo: folder 1, fitter: folder 2) and opens the search page. */
    private Activity openSearch(final String user, final String password) throws Exception {
        app.logIn(user, password);
        return openSearch();
    }

    /** Taps the main page's projects button, through the prompt if one shows. */
    private Activity openSearch() throws Exception {
        app.main.findViewById(R.id.mainpage_button2_info).performClick();
        Activity page = open(app.main, shadowOf(app.main).getNextStartedActivity());
        // With no search input, the started activity is the prompt host rather than the search
        // page. Its latest AlertDialog's positive button is pressed and the looper drained so the
        // resulting start is queued, and that page is opened instead.
        if (page.findViewById(R.id.search_input) == null) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            page = open(page, shadowOf(page).getNextStartedActivity());
        }
        settle();
        return page;
    }

    private static String rows(final Activity page) {
        final ViewGroup list = page.findViewById(R.id.result_list);
        final StringBuilder text = new StringBuilder();
        // Joins the children's texts with "|" so a whole list is compared in one assertEquals:
        // three rows give "A|B|C" and an empty list gives "". Each child is cast to TextView, so
        // rows must be plain text views.
        for (int i = 0; i < list.getChildCount(); i++) text.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i)).getText());
        return text.toString();
    }

    @Test
    public void theAccountsCategoryFromTheServerListsItsEntriesWithoutAFilter() throws Exception {
        final Activity page = openSearch("demo@example.com", "demo1234");
        assertEquals("Installation manual|Operating manual|Maintenance guide", rows(page));
        assertEquals("3", ((TextView) page.findViewById(R.id.count_text)).getText().toString());
        assertFalse(page.findViewById(R.id.toggle_button).isActivated());
        assertEquals(View.VISIBLE, page.findViewById(R.id.info_button).getVisibility());
    }

    @Test
    public void typingOrTheSearchKeyFiltersTheEntries() throws Exception {
        final Activity page = openSearch("demo", "demo1234");
        final EditText input = page.findViewById(R.id.search_input);
        // "OPER" in upper case still matches "Operating manual", so the filter ignores case.
        input.setText("OPER");
        settle();
        assertEquals("Operating manual", rows(page));
        // "spare" is in none of the titles yet yields "Maintenance guide", so the filter looks
        // beyond the shown title; the search key applies it as well as typing does.
        input.setText("spare");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("Maintenance guide", rows(page));
    }

    @Test
    public void anAccountWithAnotherFolderGetsItsOwnCategoryAndAnEmptyFilterShowsAllEntries() throws Exception {
        final Activity page = openSearch("fitter", "fitter123");
        final EditText input = page.findViewById(R.id.search_input);
        input.setText("hygiene");
        settle();
        assertEquals("Drinking water certificate", rows(page));
        // The clear button empties the input, and the fitter folder's two entries show again.
        page.findViewById(R.id.search_clear).performClick();
        settle();
        assertEquals("Drinking water certificate|Declaration of conformity", rows(page));
    }

    @Test
    public void aLoadErrorLeavesThePage() throws Exception {
        app.logIn("demo", "demo1234");
        // With the server stopped after login, the page's load fails. The page then starts an
        // activity naming SubpageFragment under "reflected.item" and finishes itself.
        app.server.stop();
        final Activity page = openSearch();
        assertEquals(SubpageFragment.class.getName(), shadowOf(page).getNextStartedActivity().getStringExtra("reflected.item"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theInfoDialogShowsTheCategoryAndItsOkClosesThePage() throws Exception {
        final Activity page = openSearch("demo", "demo1234");
        page.findViewById(R.id.info_button).performClick();
        // The info button starts its dialog host for result. The host's OK result, fed back
        // through receiveResult, is what makes the page finish.
        final ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        final Activity host = open(page, request.intent);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Manuals of the installed devices", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(page).receiveResult(request.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEditedAttachmentReplacesItsEntry() throws Exception {
        final Activity page = openSearch("demo", "demo1234");
        ((ViewGroup) page.findViewById(R.id.result_list)).getChildAt(1).performClick();
        // Tapping the second row opens the attachment screen for result. Saving there and feeding
        // its result back replaces that entry, so reopening the same row shows the saved text.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        final Activity screen = open(page, request.intent);
        ((EditText) screen.findViewById(R.id.attachment_text)).setText("Read before use");
        screen.findViewById(R.id.attachment_save).performClick();
        shadowOf(page).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ((ViewGroup) page.findViewById(R.id.result_list)).getChildAt(1).performClick();
        request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("Read before use", ((EditText) open(page, request.intent).findViewById(R.id.attachment_text)).getText().toString());
    }
}
