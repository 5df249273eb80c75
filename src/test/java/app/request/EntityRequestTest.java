/*
 * Runs an EntityRequest against the AppServer that ServerRule starts. load launches it from the
 * main page, builds the transparent page from the recorded intent with the main page as caller,
 * and polls until that page finishes. It then decodes the page's result into a dialog or a
 * snapshot. Id 2 yields the snapshot named Workshop, and id 9 yields a dialog carrying the
 * server's message.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import app.AppTests;
import app.info.PipeTree;


import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.ItemDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import query.Selector;

import results.ActivityResultData;


@RunWith(RobolectricTestRunner.class)
public final class EntityRequestTest {
    /**
     * Adds nothing but a selector for the one entity id.
     */
    private static final class Load extends EntityRequest {
        Load(final String id) {
            super(Selector.entity(id));
        }
    }

    @Rule
    public final AppTests.ServerRule app = new AppTests.ServerRule();

    private Pair<ItemDialog, PipeTree.Snapshot> load(final String id) throws InterruptedException {
        // The launch is recorded as a start for a result, whose intent is read on the next line.
        new RetryableRequest<>(new Load(id)).show().launch(app.main, 3);
        final Intent intent = shadowOf(app.main).getNextStartedActivityForResult().intent;
        final ActivityController<CsReflectedActivity.SimpleActivity.OsTransparent> page = Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.OsTransparent.class, intent);
        // Set before setup, as AppTests.build does, so the page sees its caller from onCreate.
        shadowOf(page.get()).setCallingActivity(app.main.getComponentName());
        page.setup();
        // Same wait as finishProgress: up to 500 rounds of 10 ms, idling the main looper so posted
        // work runs.
        for (int i = 0; i < 500 && !page.get().isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pair carries either a dialog or a snapshot; each test checks that the other side is
        // null.
        return EntityRequest.extractEntityResult(shadowOf(page.get()).getResultCode(), ActivityResultData.of(shadowOf(page.get()).getResultIntent()));
    }

    @Test
    public void loadsTheEntitysSnapshot() throws Exception {
        final Pair<ItemDialog, PipeTree.Snapshot> result = load("2");
        assertNull(result.first);
        assertEquals("Workshop", result.second.getName());
    }

    @Test
    public void unknownEntityGivesTheServersMessage() throws Exception {
        final Pair<ItemDialog, PipeTree.Snapshot> result = load("9");
        assertNull(result.second);
        assertEquals("Unknown installation: 9", result.first.getHeader().getText(app.main));
        // Checks only that the title resolves to some text, not what it says.
        assertTrue(result.first.getTitle().resolve(app.main).length() > 0);
    }
}
