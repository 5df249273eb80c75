/*
 * Opens the page that the main page's start button leads to and checks its subpage frame. The
 * frame must show the start text inside a LoadingView, a visible header, and menu and back buttons
 * that work, and the page must close at once without a login. openStartPage can log in through the
 * rule first, then taps the button and builds the recorded activity from its intent. The loading
 * test hands the frame a Loader task that waits on a latch, so the progress state can be checked
 * before the task is released and the content state after the main looper has delivered the
 * result.
 */
package de.zentedor.syr.connect.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import app.AppTests;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.syr.connect.ui.activity.UiMainpageMenuActivity;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.LoadingLayout;
import loading.Loader;

@RunWith(RobolectricTestRunner.class)
public final class UiSubpageLayoutTest {
    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();

    /** Logs in, taps the main page's start button and opens the page it starts. */
    private Activity openStartPage(final boolean loggedIn) throws Exception {
        // The login is done before anything is built, so both the main page and the page it starts
        // see it.
        if (loggedIn) app.logIn("demo", "demo1234");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainpage_button1_info).performClick();
        final Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // The recorded intent must name AppActivity; it is then reused to build the page, so the
        // page gets whatever the main page put into it.
        assertEquals(UiReflectedSubpageActivityItem.AppActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, next).setup().get();
    }

    @Test
    public void startButtonOpensTheStartPageInTheFrame() throws Exception {
        final Activity page = openStartPage(true);
        final UiSubpageLayout frame = page.findViewById(R.id.subpage_layout);
        // The frame's second child is a LoadingView whose first child is the content TextView, so
        // these indices depend on that child order.
        final TextView content = (TextView) ((LoadingView) frame.getChildAt(1)).getChildAt(0);
        assertEquals(page.getString(R.string.start_text), content.getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(frame.getHeaderView().isShown());
        page.findViewById(R.id.iv_menu).performClick();
        assertEquals(UiMainpageMenuActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.ll_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void startPageNeedsALogin() throws Exception {
        // Without a login, the page is already finishing right after setup.
        assertTrue(openStartPage(false).isFinishing());
    }

    @Test
    public void loadingViewShowsProgressThenTheContent() throws Exception {
        final Activity page = openStartPage(true);
        final UiSubpageLayout frame = page.findViewById(R.id.subpage_layout);
        // A count of one keeps load() blocked, so the progress view can be observed while the task
        // is still running.
        final CountDownLatch release = new CountDownLatch(1);
        final Loader.Task<Void, Void, String, Void> task = new Loader.Task<Void, Void, String, Void>() {
            @Override
            protected String load() throws Exception {
                release.await();
                return "loaded";
            }
        };
        final AtomicReference<String> result = new AtomicReference<>();
        frame.load(task.start(), new LoadingLayout.ViewLoadingCallback<String>(result::set));
        final View description = page.findViewById(R.id.tv_loading_description);
        // The description sits in a progress container whose parent is the LoadingLayout; the
        // layout's child 0 is the content, which must stay hidden until the task ends.
        final LoadingLayout loading = (LoadingLayout) description.getParent().getParent();
        assertTrue(((View) description.getParent()).isShown());
        assertFalse(loading.getChildAt(0).isShown());
        release.countDown();
        // load() runs on a thread other than the test's, because the test itself releases the
        // latch, and its result reaches the callback through the main looper. The loop therefore
        // sleeps 10 ms and idles the looper up to 200 times, about 2 seconds, until the reference
        // is set.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("loaded", result.get());
        assertTrue(loading.getChildAt(0).isShown());
        assertFalse(((View) description.getParent()).isShown());
    }
}
