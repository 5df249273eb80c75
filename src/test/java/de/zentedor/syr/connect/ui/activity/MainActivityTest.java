/*
 * Builds the main activity under Robolectric with the Wi-Fi system feature switched on or off and
 * checks what the main page shows. The feature must be set on the shadowed package manager before
 * the activity is built. With it, the first test finds three labelled buttons, the info bar, the
 * menu icon and two inflated stubs; without it, the second test finds the third button and its
 * action hidden.
 */
package de.zentedor.syr.connect.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import de.zentedor.rwc.connect.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public final class MainActivityTest {
    private static String text(final MainActivity activity, final int id) {
        final View view = activity.findViewById(id);
        // Null marks a view that is not visible, so a hidden label is told apart from an empty
        // one.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void showsTheInfoBarStubsAndThreePageButtons() {
        // Set before building, since the shown buttons depend on this feature once the activity is
        // set up.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Start", text(activity, R.id.mainpage_button1_text));
        assertEquals("Projects", text(activity, R.id.mainpage_button2_text));
        assertEquals("Enter code", text(activity, R.id.mainpage_button3_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_info_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_menu_icon).getVisibility());
        // logged out: the login area is hidden until someone logs in
        assertEquals(View.GONE, activity.findViewById(R.id.mainpage_login_area).getVisibility());
        // Button 1 sits inside the custom container.
        assertNotNull(activity.findViewById(R.id.mainpage_custom_container).findViewById(R.id.mainpage_button1));
        // both stubs are inflated
        final ArrayList<View> found = new ArrayList<>();
        // Matching is a case-insensitive substring search, and both searches add to the same list,
        // so 2 means two matching views in all.
        activity.getWindow().getDecorView().findViewsWithText(found, "Connect", View.FIND_VIEWS_WITH_TEXT);
        activity.getWindow().getDecorView().findViewsWithText(found, "Your devices at hand", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, found.size());
    }

    @Test
    public void hidesAButtonWhosePageTheDeviceCannotOpen() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, false);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without Wi-Fi, the third button and its action are gone, while button 1 stays.
        assertEquals(View.GONE, activity.findViewById(R.id.mainpage_button3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainpage_button3_action).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_button1).getVisibility());
    }
}
