package app.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.tree.TreeNode;
import app.ui.list.PipesAdapter;
import config.ConnectionSettings;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h800dp")
public final class PipeTreePageTest {
    private AppServer server;
    private Activity page;
    private RecyclerView list;

    /** Opens the tree of installation 3 (Cold line > Cellar tap > Sink, Boiler line > Heating loop). */
    @Before
    public void openTree() throws Exception {
        server = AppServer.start(0);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSharedPreferences(ConnectionSettings.KEY, 0).edit().putString(ConnectionSettings.KEY, server.getUrl()).commit();
        PipeTreePage.start(main, "3");
        final Intent intent = shadowOf(main).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        page = Robolectric.buildActivity(type, intent).setup().visible().get();
        list = page.findViewById(R.id.pipe_tree_list);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The rows' labels, in order, with the depth of each pipe level as leading dots. */
    private List<String> rows() {
        final List<String> out = new ArrayList<>();
        for (final TreeNode.Entry<?> e : ((PipesAdapter) list.getAdapter()).getItems())
            out.add(".".repeat(TreeNode.Util.weightOf(e.node) - 1) + e.node.getLabel(page));
        return out;
    }

    private int top(final int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.getTop();
    }

    /** Long-presses the row at the position, drags its top to the y given once the drag runs, lets go. */
    private void drag(final int position, final IntSupplier y) {
        final long t = SystemClock.uptimeMillis();
        final int from = top(position) + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, from, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        final int to = y.getAsInt() - top(position) + from;
        // The first move only hands the gesture to the drag; the second one moves the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 850, MotionEvent.ACTION_MOVE, 160, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 160, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 160, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void showsTheTreeFromTheServer() {
        assertEquals("Plant", page.getTitle().toString());
        assertEquals(List.of("Cold line", ".Cellar tap", "..Sink", "Boiler line", ".Heating loop"), rows());
    }
}
