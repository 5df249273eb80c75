/*
 * Checks how CsTextView builds its text from a value, a prefix, a unit, a decimal count and a text
 * case taken from XML attributes. It also checks that CsSimpleRowView shows its title and only
 * shows its subline once that has text. Both views are built straight from attribute sets, so no
 * layout is involved.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import enums.TextCaseType;

@RunWith(RobolectricTestRunner.class)
public final class FormattedViewsTest {
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void textViewFormatsValueWithPrefixUnitDecimalsAndCase() {
        final CsTextView view = new CsTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.prefix, "ca. ")
                .addAttribute(R.attr.unit, "kg").addAttribute(R.attr.decimals, "2").addAttribute(R.attr.textCaseType, "upper").build());
        view.setValue(5.5);
        // 5.5 with two decimals gives "5.50"; the prefix and unit go around it, and the whole text
        // is upper-cased.
        assertEquals("CA. 5.50 KG", view.getRawText());
        // a new case applies to the value once, not to the decorated text again
        view.setTextCaseType(TextCaseType.ctLower);
        assertEquals("ca. 5.50 kg", view.getRawText());
        view.setValue(3);
        // Passing 3 gives "ca. 3 kg", with no decimal places added.
        assertEquals("ca. 3 kg", view.getRawText());
        view.setShowZeroValue(false);
        view.setValue(0.0);
        // With showZeroValue off, a zero value clears the whole text, prefix and unit included.
        assertEquals("", view.getRawText());
    }

    @Test
    public void rowShowsItsTitleAndHidesAnEmptySublineAndMissingPicture() {
        final CsSimpleRowView row = new CsSimpleRowView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.title, "Network").build());
        assertEquals("Network", row.titleView.getRawText());
        assertEquals(View.GONE, row.sublineView.getVisibility());
        assertEquals(View.GONE, row.getPicView().getVisibility());
        // Without any set-up, the arrow is visible while the picture stays GONE.
        assertEquals(View.VISIBLE, row.getArrowView().getVisibility());
        row.setSubline("connected");
        assertEquals(View.VISIBLE, row.sublineView.getVisibility());
    }
}
