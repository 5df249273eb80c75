/*
 * Checks ThemedDialogHelper.showIfValid from a real activity. A URL starts a VIEW intent for that
 * URL whose Custom Tabs toolbar colour extra is R.color.primary. A blank string starts nothing.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public final class ThemedDialogHelperTest {
    @Test
    public void opensALinkInATabOfTheThemeColour() {
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ThemedDialogHelper.showIfValid(activity, "https://example.org/help");
        final Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/help", intent.getDataString());
        // The default of 0 makes a missing extra fail, unless the colour itself is 0.
        assertEquals(activity.getColor(R.color.primary), intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
    }

    @Test
    public void aBlankLinkOpensNothing() {
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A single space counts as blank: no start is recorded, so the next started intent is
        // null.
        ThemedDialogHelper.showIfValid(activity, " ");
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
