/*
 * Exercises the pipe tree page, reached from the logged-in main page, against the rule's test
 * server: adding a device by code, moving pipes by dragging, and the rows of offline devices.
 * openTree runs before each test and leaves page and list set, the tree loaded and the queue of
 * started activities empty. Dialogs appear on separately started host pages, so answer opens the
 * host, lets the test act, and hands the host's result back to the page by hand. Rows are compared
 * as dotted labels from rows(), whose indexes run one behind the adapter positions used by drag,
 * hold and findViewHolderForAdapterPosition: Radiator is rows() index 6 and adapter position 7.
 * The fixed 320 by 800 dp screen and native graphics mode give the drags a fixed layout to compute
 * their coordinates from.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.AppTests;
import app.tree.TreeNode;
import app.ui.list.PipesAdapter;
import de.zentedor.rwc.connect.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class PipeTreePageTest {
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();
    private Activity page;
    private RecyclerView list;
    /**
     * The intent that typeCode started the editor with; the editor's result is later delivered to
     * the page against it.
     */
    private Intent added;
    /** The rows of the tree as the server holds it. */
    private static final List<String> TREE = List.of("Cold line", ".Cellar tap", "..Sink", "Boiler line", ".Heating loop", "Boiler room", ".Radiator");

    /** Logs in through the app and taps the projects button's action image: the tree of the server's default installation, Plant. */
    @Before
    public void openTree() throws Exception {
        // Logs in with a plain user name, where LoginTest uses an email.
        app.logIn("demo", "demo1234");
        final View action = app.main.findViewById(R.id.mainpage_button2_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        // The click starts the tree page, and openVisible builds that page from the started intent
        // and makes it visible.
        page = AppTests.openVisible(app.main, shadowOf(app.main).getNextStartedActivity());
        list = page.findViewById(R.id.pipe_tree_list);
        // The tree loads asynchronously, so up to 500 rounds of a 10 ms real sleep and a looper
        // idle (about 5 s) wait for the adapter. If the adapter never arrives, rows() fails on the
        // null adapter.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
        // Cleared so that each test's getNextStartedActivity calls see only the starts it made
        // itself.
        shadowOf(page).clearNextStartedActivities();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due by then, which lets
        // posted view work and short delays complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The rows' labels, in order, with the depth of each pipe level as leading dots (none for a group at the root). */
    private List<String> rows() {
        final List<String> out = new ArrayList<>();
        // Prefixes weightOf minus one dots, never fewer than zero. Sink, at weight 3, becomes
        // "..Sink", and a node of weight 1 or 0 gets no dots.
        for (final TreeNode.Entry<?> e : ((PipesAdapter) list.getAdapter()).getItems())
            out.add(".".repeat(Math.max(0, TreeNode.Util.weightOf(e.node) - 1)) + e.node.getLabel(page));
        return out;
    }

    private void touch(final long down, final int action, final float x, final float y) {
        // Every event of one gesture carries the same down time and the current time as its event
        // time, so the list sees one continuing gesture. The event is recycled once it has been
        // dispatched.
        final MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event lets the drag handling that the event posted run before the next
        // event arrives.
        idle();
    }

    /**
     * Long-presses the row at one position and drags it down by touch, as a finger does, in steps
     * of 40 px until its top lies just inside the middle third of the row at the other, and lets
     * go. Its own part stays inside the list: there the edge scroll would re-post itself without end.
     */
    private void drag(final int from, final int to) {
        // Shared by hold and the final ACTION_UP, so the release belongs to the same gesture as
        // the press.
        final long down = SystemClock.uptimeMillis();
        final float y = hold(down, from, to);
        touch(down, MotionEvent.ACTION_UP, list.getWidth() / 2f, y);
        // A second of looper time lets the work the drop posted with a delay finish before the
        // test looks at the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The part of drag before the finger lets go; returns where it is. */
    private float hold(final long down, final int from, final int to) {
        final float x = list.getWidth() / 2f;
        // Starts 10 px below the source row's top. findViewHolderForAdapterPosition gives null for
        // a row that is not laid out, so both positions must be on screen.
        float y = list.findViewHolderForAdapterPosition(from).itemView.getTop() + 10;
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        // Holding still past the long-press timeout plus 100 ms is what turns the touch into a
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        final View target = list.findViewHolderForAdapterPosition(to).itemView;
        // For a target row with its top at 300 and a height of 90 px, end is 300 + 30 + 14 = 344,
        // just past its first third. The moves then step by 40 px with the last step clamped to
        // end, so y comes back equal to end unless the touch started below it.
        final float end = target.getTop() + target.getHeight() / 3 + 14;
        while (y < end) touch(down, MotionEvent.ACTION_MOVE, x, y = Math.min(end, y + 40));
        return y;
    }

    private String answer(final int button) throws Exception {
        // button is one of the DialogInterface BUTTON_ constants.
        return answer(dialog -> dialog.getButton(button).performClick());
    }

    /** Opens the dialog the page started, lets the user answer it and hands the answer back; returns the dialog's title. */
    private String answer(final Consumer<AlertDialog> user) throws Exception {
        // The page starts a host page for result, and the dialog is shown on that host, not on the
        // page itself.
        final ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        final Activity host = AppTests.openVisible(page, asked.intent);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is read before the user acts, since answering may close the dialog.
        final String title = shadowOf(dialog).getTitle().toString();
        user.accept(dialog);
        // Runs the click's posted work, so the host has set its result before that result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Results are not passed between activities on their own here, so the host's code and
        // intent go back to the page against the intent that started the host.
        shadowOf(page).receiveResult(asked.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        idle();
        return title;
    }

    /** Add a device: types the code into the editor that the page opens and runs its lookup; returns the editor. */
    private Activity typeCode(final String code) throws Exception {
        page.findViewById(R.id.pipe_tree_add).performClick();
        added = shadowOf(page).getNextStartedActivityForResult().intent;
        final Activity editor = AppTests.openVisible(page, added);
        ((TextView) editor.findViewById(R.id.value_input)).setText(code);
        // Saving runs the lookup of the typed code.
        editor.findViewById(R.id.value_save).performClick();
        AppTests.finishProgress(editor);
        return editor;
    }

    /** The message of the dialog the page sent to its dialog host. */
    private static String hostedMessage(final Activity from) throws Exception {
        // The source started a plain page to host its dialog; opening that page shows the dialog,
        // whose message shownMessage then reads.
        AppTests.openVisible(from, shadowOf(from).getNextStartedActivity());
        return shownMessage();
    }

    /** From the main page (openTree): the tree's rows, then a device added with an accepted code and a name is a row of it. */
    @Test
    public void aDeviceAddedWithAnAcceptedCodeIsARowOfTheTree() throws Exception {
        // The page is titled with the installation's name.
        assertEquals("Plant", page.getTitle().toString());
        assertEquals(TREE, rows());
        final Activity editor = typeCode("sc-2000");
        // The editor rewrites the typed code: "sc-2000" comes back as "SC2000".
        assertEquals("SC2000", ((TextView) editor.findViewById(R.id.value_input)).getText().toString());
        final Intent shown = shadowOf(editor).getNextStartedActivity();
        final Activity form = AppTests.openVisible(editor, shown);
        assertEquals("Register code: device-sc2000.png", ((TextView) form.findViewById(R.id.registration_code)).getText().toString());
        form.findViewById(R.id.registration_button).performClick();
        // Registering without a name shows a hosted prompt instead of sending.
        assertEquals("Please enter a name for the device.", hostedMessage(form));
        ((TextView) form.findViewById(R.id.registration_device_name)).setText("Kitchen");
        form.findViewById(R.id.registration_button).performClick();
        AppTests.finishProgress(form);
        assertEquals("The device is registered.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The form hands the entry back through the editor to the page, which loads the tree again.
        shadowOf(editor).receiveResult(shown, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The editor's result goes to the page against added, and that makes the page load the
        // tree again.
        shadowOf(page).receiveResult(added, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The reload is asynchronous, so this waits up to about 5 s until the rows differ from
        // TREE.
        for (int i = 0; i < 500 && TREE.equals(rows()); i++) {
            Thread.sleep(10);
            idle();
        }
        // The reloaded tree has two more root-level rows at its end.
        assertEquals(List.of("Cold line", ".Cellar tap", "..Sink", "Boiler line", ".Heating loop", "Boiler room", ".Radiator", "Boiler room", "Kitchen"), rows());
    }

    /** The form's area wheel: one row down gives Plant's second area. */
    @Test
    public void theFormsAreaWheelPicksAnotherArea() throws Exception {
        final Activity editor = typeCode("SC2000");
        final Activity form = AppTests.openVisible(editor, shadowOf(editor).getNextStartedActivity());
        // The form starts at Boiler room, and one wheel row down gives Cellar.
        assertEquals("Area: Boiler room", ((TextView) form.findViewById(R.id.registration_area)).getText().toString());
        form.findViewById(R.id.registration_area).performClick();
        final ShadowActivity.IntentForResult picked = shadowOf(form).getNextStartedActivityForResult();
        final Activity wheelPage = AppTests.openVisible(form, picked.intent);
        AppTests.turnOneRow(wheelPage);
        wheelPage.findViewById(R.id.wheel_ok).performClick();
        // The wheel page's result is handed back to the form by hand.
        shadowOf(form).receiveResult(picked.intent, shadowOf(wheelPage).getResultCode(), shadowOf(wheelPage).getResultIntent());
        assertEquals("Area: Cellar", ((TextView) form.findViewById(R.id.registration_area)).getText().toString());
    }

    @Test
    public void aCodeThePlantRefusesShowsItsMessage() throws Exception {
        final Activity editor = typeCode("PT3000");
        assertEquals("This register code cannot be used here.", hostedMessage(editor));
        // A refused code leaves the editor open.
        assertFalse(editor.isFinishing());
    }

    /** Cellar tap, with Sink below it, dragged over the middle of Boiler line goes into it as its first pipe. */
    @Test
    public void anAllowedDropMovesThePipeOnceItsDialogIsAnswered() throws Exception {
        // Adapter positions 2 and 4 are Cellar tap and Boiler line.
        drag(2, 4);
        final List<String> moved = List.of("Cold line", "Boiler line", ".Cellar tap", "..Sink", ".Heating loop", "Boiler room", ".Radiator");
        // The rows show the move as soon as the drop lands, before any dialog is answered.
        assertEquals(moved, rows());
        // The first entry object is kept so a rebuilt list can be told apart from the old one.
        final TreeNode.Entry<?> first = ((PipesAdapter) list.getAdapter()).getItems().get(0);
        // The neutral button applies the move.
        assertEquals("Move pipe", answer(DialogInterface.BUTTON_NEUTRAL));
        // Applied: the page builds the moved tree's rows again (a discarded move loads the tree anew).
        assertNotSame(first, ((PipesAdapter) list.getAdapter()).getItems().get(0));
        assertEquals(moved, rows());
    }

    /** Cellar tap, still held after its move into Boiler line, keeps its own pipes open below it. */
    @Test
    public void aHeldPipeKeepsItsPipesOpenAfterItsMove() {
        // This is hold without the release, so the finger stays down on the moved row.
        hold(SystemClock.uptimeMillis(), 2, 4);
        assertEquals(List.of("Cold line", "Boiler line", ".Cellar tap", "..Sink", ".Heating loop", "Boiler room", ".Radiator"), rows());
        int open = 0;
        // Counts the laid-out rows whose pipe_group_children view is visible; exactly one is
        // expected.
        for (int i = 0; i < list.getChildCount(); i++) {
            final View children = list.getChildAt(i).findViewById(R.id.pipe_group_children);
            if (children != null && children.getVisibility() == View.VISIBLE) open++;
        }
        assertEquals(1, open);
    }

    /** Cold line dragged over its own pipes is taken by none of them. */
    @Test
    public void aRefusedDropLeavesTheTree() throws Exception {
        // Position 1 is Cold line and position 3 is its own Sink.
        drag(1, 3);
        // No dialog is started, and the rows stay as the server holds them.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertEquals(TREE, rows());
    }

    /** Taps the group choice at this position, after checking its label. */
    private static Consumer<AlertDialog> choose(final int position, final String label) {
        return dialog -> {
            final ListView choices = dialog.getListView();
            // getView with a null convertView builds the row afresh just to read its label, so a
            // changed order fails here rather than picking the wrong group.
            assertEquals(label, ((TextView) choices.getAdapter().getView(position, null, choices)).getText().toString());
            // The click passes no view and uses the position as the id.
            choices.performItemClick(null, position, position);
        };
    }

    @Test
    public void aDropIntoTheChosenGroupLandsInIt() throws Exception {
        drag(2, 4);
        // Positive in the first dialog leads to a second dialog with the same title, the group
        // choice.
        assertEquals("Move pipe", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Move pipe", answer(choose(2, "Boiler room")));
        // Cellar tap, with Sink, ends up at the end of Boiler room.
        assertEquals(List.of("Cold line", "Boiler line", ".Heating loop", "Boiler room", ".Radiator", ".Cellar tap", "..Sink"), rows());
    }

    /** The new group takes the pipe's place; Boiler line then holds its last free place, which a notice tells. */
    @Test
    public void aNewlyNamedGroupHoldsThePipe() throws Exception {
        drag(2, 4);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Position 1 of the choice is New group, which asks for a name next.
        answer(choose(1, "New group"));
        assertEquals("New group", answer(dialog -> {
            // The casts assume the name field is the first child of the first child of the custom
            // view's first child. A changed layout fails here with a ClassCastException.
            final ViewGroup scroll = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
            ((EditText) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).setText("Tap room");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }));
        // After the name, a notice titled Please note follows and is answered with its positive
        // button.
        assertEquals("Please note", answer(DialogInterface.BUTTON_POSITIVE));
        // Tap room is a new root row after Boiler line, and it holds Cellar tap with Sink.
        assertEquals(List.of("Cold line", "Boiler line", "Tap room", ".Cellar tap", "..Sink", ".Heating loop", "Boiler room", ".Radiator"), rows());
    }

    /** Cancel in the group choice discards the move: the page loads the tree anew. */
    @Test
    public void aDiscardedMoveLeavesTheTreeAsTheServerHoldsIt() throws Exception {
        drag(2, 4);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The negative button in the group choice discards the move.
        assertEquals("Move pipe", answer(DialogInterface.BUTTON_NEGATIVE));
        // Polls for up to about 5 s until the reload brings TREE back.
        for (int i = 0; i < 500 && !TREE.equals(rows()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(TREE, rows());
    }

    /** Radiator, in area Boiler room, shows its own name below the area's. */
    @Test
    public void aPipeInAnAreaShowsItsName() {
        // Position 7 is Radiator; scrolling and then idling lays its row out so that its holder
        // exists.
        list.scrollToPosition(7);
        idle();
        final TextView title = list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.item_title);
        assertTrue(title.isShown());
        assertEquals("Radiator", title.getText().toString());
    }

    /** Sink's device is offline: its row asks whether to pair it again or show its details. */
    private void openOfflineDevice() throws Exception {
        // Position 3 is Sink's row, and its expand button starts the dialog about the offline
        // device.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.device_expand).performClick();
    }

    private static String shownMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void aDevicesDetailsOpenFromItsRow() throws Exception {
        openOfflineDevice();
        // Neutral opens the details: a dialog titled with the pipe's name, whose positive button
        // shows the details message.
        assertEquals("Device offline", answer(DialogInterface.BUTTON_NEUTRAL));
        assertEquals("Sink", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("SK12CD56 (offline)\n0 / 7", shownMessage());
    }

    @Test
    public void anOfflineDevicesRowTellsItsStatusInAWord() {
        // The row's texts, gathered by DevicesOverviewTest.texts, must include the code, the
        // Status label and the word offline.
        assertTrue(DevicesOverviewTest.texts(list.findViewHolderForAdapterPosition(3).itemView).containsAll(List.of("SK12CD56", "Status", "offline")));
    }

    @Test
    public void anOfflineDeviceIsPairedAgainThroughThePicker() throws Exception {
        openOfflineDevice();
        // Positive starts the picker for result, and the picker in turn starts a page whose dialog
        // asks to connect to the device.
        assertEquals("Device offline", answer(DialogInterface.BUTTON_POSITIVE));
        final Activity picker = AppTests.open(page, shadowOf(page).getNextStartedActivityForResult().intent);
        AppTests.openVisible(picker, shadowOf(picker).getNextStartedActivityForResult().intent);
        assertEquals("Connect to the device SK12CD56?", shownMessage());
    }
}
