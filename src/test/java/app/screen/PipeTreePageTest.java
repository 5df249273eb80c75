package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.AppTests;
import app.tree.TreeNode;
import app.ui.list.PipesAdapter;
import de.zentedor.rwc.connect.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h800dp")
public final class PipeTreePageTest {
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();
    private Activity page;
    private RecyclerView list;

    /** Opens the tree of installation 3 (Cold line > Cellar tap > Sink, Boiler line > Heating loop). */
    @Before
    public void openTree() throws Exception {
        PipeTreePage.start(app.main, "3");
        page = AppTests.openVisible(app.main, shadowOf(app.main).getNextStartedActivity());
        list = page.findViewById(R.id.pipe_tree_list);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
        shadowOf(page).clearNextStartedActivities();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The rows' labels, in order, with the depth of each pipe level as leading dots. */
    private List<String> rows() {
        final List<String> out = new ArrayList<>();
        for (final TreeNode.Entry<?> e : ((PipesAdapter) list.getAdapter()).getItems())
            out.add(".".repeat(TreeNode.Util.weightOf(e.node) - 1) + e.node.getLabel(page));
        return out;
    }

    /**
     * Drags the row at one position down until the decoration's callback picks the row at another
     * as drop target, and lets go there: the callback is called as ItemTouchHelper does (selected,
     * drop target per step, move, idle, clear).
     */
    private void drag(final int from, final int to) throws Exception {
        final Field field = PipesAdapter.SpacingDecoration.class.getDeclaredField("callback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof PipesAdapter.SpacingDecoration) callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
        final RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(from);
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        idle();
        final RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(to);
        final int x = dragged.itemView.getLeft();
        final int third = target.itemView.getHeight() / 3;
        int y = target.itemView.getTop() + third;
        // Step by step down until the callback picks the target, within its middle third.
        while (callback.chooseDropTarget(dragged, List.of(target), x, y) == null) assertTrue(++y < target.itemView.getTop() + 2 * third);
        if (callback.onMove(list, dragged, target)) callback.onMoved(list, dragged, from, target, to, x, y);
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        callback.clearView(list, dragged);
        idle();
    }

    /** Opens the dialog the page started, presses the button and hands the answer back; returns the dialog's title. */
    private String answer(final int button) throws Exception {
        final ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        final Activity host = AppTests.openVisible(page, asked.intent);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final String title = shadowOf(dialog).getTitle().toString();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(page).receiveResult(asked.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        idle();
        return title;
    }

    @Test
    public void showsTheTreeFromTheServer() {
        assertEquals("Plant", page.getTitle().toString());
        assertEquals(List.of("Cold line", ".Cellar tap", "..Sink", "Boiler line", ".Heating loop"), rows());
    }

    /** Cellar tap (two levels) cannot go into Heating loop (third level), so it lands after it under Boiler line. */
    @Test
    public void anAllowedDropMovesThePipeOnceItsDialogIsAnswered() throws Exception {
        drag(2, 5);
        final List<String> moved = List.of("Cold line", "Boiler line", ".Heating loop", ".Cellar tap", "..Sink");
        assertEquals(moved, rows());
        final TreeNode.Entry<?> first = ((PipesAdapter) list.getAdapter()).getItems().get(0);
        assertEquals("Move pipe", answer(DialogInterface.BUTTON_NEUTRAL));
        // Applied: the page builds the moved tree's rows again (a discarded move loads the tree anew).
        assertNotSame(first, ((PipesAdapter) list.getAdapter()).getItems().get(0));
        assertEquals(moved, rows());
    }

    /** Cold line carries three levels: below Boiler line it would need four. */
    @Test
    public void aRefusedDropLeavesTheTree() throws Exception {
        drag(1, 5);
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertEquals(List.of("Cold line", ".Cellar tap", "..Sink", "Boiler line", ".Heating loop"), rows());
    }

    /** Sink's device is offline: its row asks whether to pair it again or show its details. */
    private void openOfflineDevice() throws Exception {
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.device_expand).performClick();
    }

    private static String shownMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void aDevicesDetailsOpenFromItsRow() throws Exception {
        openOfflineDevice();
        assertEquals("Device offline", answer(DialogInterface.BUTTON_NEUTRAL));
        assertEquals("Sink", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("SK12CD56 (osOffline)\n0 / 5", shownMessage());
    }

    @Test
    public void anOfflineDeviceIsPairedAgainThroughThePicker() throws Exception {
        openOfflineDevice();
        assertEquals("Device offline", answer(DialogInterface.BUTTON_POSITIVE));
        final Activity picker = AppTests.open(page, shadowOf(page).getNextStartedActivityForResult().intent);
        AppTests.openVisible(picker, shadowOf(picker).getNextStartedActivityForResult().intent);
        assertEquals("Connect to the device SK12CD56?", shownMessage());
    }
}
