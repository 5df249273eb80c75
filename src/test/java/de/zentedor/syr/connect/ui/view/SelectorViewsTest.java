/*
 * Checks three selector views from the controls_example layout. Each must show the text the layout
 * gives it and report taps on its inner buttons to the listener it is handed. Every report appends
 * a mark to a StringBuilder, so a single string comparison checks both which callbacks fired and
 * in what order.
 */
package de.zentedor.syr.connect.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public final class SelectorViewsTest {
    /**
     * JUnit creates a new test instance per method, so every test gets a fresh MainActivity; it
     * only serves as the host for the example layout.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * The layout is set again before each lookup, so the returned view is newly inflated. The
     * generic return type lets callers assign it to the concrete view type without a cast.
     */
    private <V extends View> V placed(final int id) {
        activity.setContentView(R.layout.controls_example);
        return activity.findViewById(id);
    }

    @Test
    public void plusMinusReportsWhichButtonWasTapped() {
        final UiSelectorPlusMinusView selector = placed(R.id.example_plus_minus);
        final StringBuilder taps = new StringBuilder();
        // A '+' is appended only when the listener receives the selector itself and isPlus is
        // true, so a plus tap followed by a minus tap gives "+-".
        selector.setOnPlusMinusClickListener((view, isPlus) -> taps.append(view == selector && isPlus ? '+' : '-'));
        selector.findViewById(R.id.btn_plus).performClick();
        selector.findViewById(R.id.btn_minus).performClick();
        assertEquals("+-", taps.toString());
    }

    @Test
    public void previousNextShowsItsTextAndReportsBothButtons() {
        final UiSelectionPreviousNextView selector = placed(R.id.example_previous_next);
        assertEquals("Floor 1", ((TextView) selector.findViewById(R.id.tv_selection)).getText().toString());
        final StringBuilder taps = new StringBuilder();
        selector.setOnSelectionClickListener(new UiSelectionPreviousNextView.OnSelectionClickListener() {
            public void onNextClick(UiSelectionPreviousNextView v) { taps.append("next "); }
            public void onPreviousClick(UiSelectionPreviousNextView v) { taps.append("previous "); }
        });
        selector.findViewById(R.id.iv_previous).performClick();
        selector.findViewById(R.id.iv_next).performClick();
        assertEquals("previous next ", taps.toString());
        // Disabling next is checked only through the enabled flag of the inner button.
        selector.setNextEnabled(false);
        assertFalse(selector.findViewById(R.id.iv_next).isEnabled());
        // no listener, no reports
        selector.setOnSelectionClickListener(null);
        selector.findViewById(R.id.iv_next).performClick();
        assertEquals("previous next ", taps.toString());
    }

    @Test
    public void detailsButtonShowsTitleAndValueAndReportsItself() {
        final UiDetailsButtonView details = placed(R.id.example_details);
        assertEquals("Device", ((TextView) details.findViewById(R.id.tv_details_title)).getText().toString());
        // setValue takes a string resource id, and the inner button then shows that resource's
        // text, "Details".
        details.setValue(R.string.details);
        final TextView button = details.findViewById(R.id.btn_details);
        assertEquals("Details", button.getText().toString());
        final View[] reported = {null};
        // bindClickListener is static and takes the listener first. The one-slot array lets the
        // lambda record the view it receives, which must be the details view itself and not the
        // inner button that was tapped.
        UiDetailsButtonView.bindClickListener(view -> reported[0] = view, details);
        button.performClick();
        assertSame(details, reported[0]);
    }
}
