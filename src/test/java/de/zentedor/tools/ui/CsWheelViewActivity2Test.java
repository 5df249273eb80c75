/*
 * Tests the wheel picker through a page item that starts it for a result. openWheel builds an
 * AppActivity around ColourPage, starts the wheel with request code 7 on three colour options, and
 * builds the wheel activity from the recorded request. close taps a wheel button, passes the
 * wheel's result back to the page and reads the colour the item then holds. The page, the recorded
 * request and the item's colour are the state those two helpers share.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import app.wheel.OptionItem;
import app.wheel.ResultData;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import results.ActivityResultData;

@RunWith(RobolectricTestRunner.class)
public final class CsWheelViewActivity2Test {
    /** A page item that keeps the colour picked on its wheel. */
    public static final class ColourPage extends UiReflectedSubpageActivityItem {
        /**
         * Starts at -1, but openWheel sets it to the starting index, so a wheel that returns
         * nothing leaves that index in place.
         */
        int colour = -1;

        @Override
        protected boolean isSettingsRequired() {
            return false;
        }

        @Override
        protected boolean onActivityResult(final int requestCode, final int resultCode, final ActivityResultData data) {
            final ResultData result = CsWheelViewActivity2.getResult(data);
            // Only request 7 with RESULT_OK and a parsed result changes the colour; anything else
            // returns false and keeps the current value.
            if (requestCode != 7 || resultCode != Activity.RESULT_OK || result == null) return false;
            // The first value of the result is the index the wheel stopped on.
            this.colour = result.getValue(0);
            return true;
        }
    }

    private UiReflectedSubpageActivityItem.AppActivity page;
    private ShadowActivity.IntentForResult started;

    /** Opens the colour page, which opens the wheel on its current colour. */
    private Activity openWheel(final int colour, final boolean cyclic) {
        this.page = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class,
                UiReflectedSubpageActivityItem.AppActivity.createAppIntent(RuntimeEnvironment.getApplication(), ColourPage.class).getIntent()).setup().get();
        final ColourPage item = (ColourPage) this.page.getItem();
        item.colour = colour;
        final OptionItem option = new OptionItem().setItems("red", "green", "blue").setCyclic(cyclic);
        // The wheel starts on the item's current colour; with cyclic set, turning past the last
        // option wraps around to the first.
        option.select(colour);
        item.startWheel(7, option, R.string.app_name);
        this.started = shadowOf(this.page).getNextStartedActivityForResult();
        // visible() attaches the window, so the wheel can be laid out and turned by turnOneRow.
        return Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.class, this.started.intent).setup().visible().get();
    }

    private int close(final Activity wheelPage, final int button) {
        wheelPage.findViewById(button).performClick();
        final int resultCode = shadowOf(wheelPage).getResultCode();
        // receiveResult feeds the wheel's code and intent to the page, and that is how
        // ColourPage.onActivityResult gets them.
        shadowOf(this.page).receiveResult(this.started.intent, resultCode, shadowOf(wheelPage).getResultIntent());
        return ((ColourPage) this.page.getItem()).colour;
    }

    @Test
    public void okGivesTheTurnedOptionBack() {
        final Activity wheelPage = openWheel(0, false);
        assertEquals("Connect", ((TextView) wheelPage.findViewById(R.id.wheel_title)).getText().toString());
        app.AppTests.turnOneRow(wheelPage);
        // Starting on red, index 0, one row further selects green, index 1.
        assertEquals(1, close(wheelPage, R.id.wheel_ok));
    }

    @Test
    public void cancelGivesNothingBack() {
        final Activity wheelPage = openWheel(1, false);
        app.AppTests.turnOneRow(wheelPage);
        // Cancel after turning keeps the starting colour 1, because the wheel returns
        // RESULT_CANCELED and no intent.
        assertEquals(1, close(wheelPage, R.id.wheel_cancel));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wheelPage).getResultCode());
        assertNull(shadowOf(wheelPage).getResultIntent());
    }

    @Test
    public void cyclicWheelTurnsFromTheLastOptionToTheFirst() {
        final Activity wheelPage = openWheel(2, true);
        app.AppTests.turnOneRow(wheelPage);
        // Starting on blue, index 2 of three cyclic options, one more row wraps around to red,
        // index 0.
        assertEquals(0, close(wheelPage, R.id.wheel_ok));
    }
}
