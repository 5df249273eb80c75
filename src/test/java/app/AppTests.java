package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the activity that another one started, as the system would: built from the started
 * intent, with the starter as its calling activity.
 */
public final class AppTests {
    private AppTests() {}

    private static ActivityController<? extends Activity> build(final Activity from, final Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final ActivityController<? extends Activity> page = Robolectric.buildActivity(type, intent);
        shadowOf(page.get()).setCallingActivity(from.getComponentName());
        return page;
    }

    public static Activity open(final Activity from, final Intent intent) throws Exception {
        return build(from, intent).setup().get();
    }

    /** The same, laid out on the screen. */
    public static Activity openVisible(final Activity from, final Intent intent) throws Exception {
        return build(from, intent).setup().visible().get();
    }
}
