package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import config.ConnectionSettings;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import stub.server.AppServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the activity that another one started, as the system would: built from the started
 * intent, with the starter as its calling activity; starts the server stand-in for a test.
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

    /** Starts the server stand-in on a free port and the main page pointed at it; the server stops after the test. */
    public static final class ServerRule extends ExternalResource {
        public AppServer server;
        public MainActivity main;

        @Override
        protected void before() throws Throwable {
            server = AppServer.start(0);
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.getSharedPreferences(ConnectionSettings.KEY, 0).edit().putString(ConnectionSettings.KEY, server.getUrl()).commit();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
