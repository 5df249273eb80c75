/*
 * Test helpers that run the app's pages under Robolectric. Each page is built from the intent its
 * starter recorded, with the starter set as its calling activity, and flows are walked page by
 * page: clicks, then idling the main looper, then opening the next recorded start. Progress pages
 * are polled until they finish, and their result is handed back to the starter. ServerRule starts
 * an AppServer and the main page for each test and stores the server URL in preferences.
 * endDeviceUpdates stops leftover update threads between tests.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import config.ConnectionSettings;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import stub.server.AppServer;

import java.time.Duration;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens the activity that another one started, as the system would: built from the started
 * intent, with the starter as its calling activity; starts the server stand-in for a test.
 */
public final class AppTests {
    /**
     * Static helpers only; never instantiated.
     */
    private AppTests() {}

    /**
     * The intent must name a component whose class is on the test classpath. The calling activity
     * is set before setup, so the page already sees its caller during onCreate.
     */
    private static ActivityController<? extends Activity> build(final Activity from, final Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final ActivityController<? extends Activity> page = Robolectric.buildActivity(type, intent);
        shadowOf(page.get()).setCallingActivity(from.getComponentName());
        return page;
    }

    public static Activity open(final Activity from, final Intent intent) throws Exception {
        // setup runs the lifecycle through to resumed before the page is returned.
        return build(from, intent).setup().get();
    }

    /** The same, laid out on the screen. */
    public static Activity openVisible(final Activity from, final Intent intent) throws Exception {
        return build(from, intent).setup().visible().get();
    }

    /**
     * Ends the device update loops that a test's pages left running (a page keeps its loop until it
     * closes), so that none of them posts into a later test's start.
     */
    public static void endDeviceUpdates() throws InterruptedException {
        // At most 100 passes 20 ms apart, about two seconds. After that it returns without an
        // error even if threads remain.
        for (int i = 0; i < 100; i++) {
            boolean running = false;
            // Any thread with a frame of that class anywhere in its stack gets interrupted. An
            // interrupted thread may need time to exit, so the pass is marked as still running and
            // is checked again after the sleep.
            for (final java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
                for (final StackTraceElement e : t.getValue())
                    if (e.getClassName().equals("app.model.Connection$UpdateParams$Task")) {
                        t.getKey().interrupt();
                        running = true;
                        // Leaves only the frame loop; the remaining threads in the same pass are
                        // still checked.
                        break;
                    }
            if (!running) return;
            Thread.sleep(20);
        }
    }

    /** Taps the main page's projects button, confirms the prompt and opens the login subpage. */
    public static Activity openLoginPage(final MainActivity main) throws Exception {
        return openLoginPage(main, R.id.mainpage_button2_info);
    }

    /** The same through the given button (the second main page's is btnMainpageConnect). */
    public static Activity openLoginPage(final MainActivity main, final int button) throws Exception {
        main.findViewById(button).performClick();
        // getNextStartedActivity takes the recorded intent out of the queue, so the next call sees
        // the next start.
        final Activity prompt = open(main, shadowOf(main).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted; without it the prompt would not yet have
        // started the login page.
        shadowOf(Looper.getMainLooper()).idle();
        return open(prompt, shadowOf(prompt).getNextStartedActivity());
    }

    /** Types the credentials, taps login and hands the request's result back to the page. */
    public static void logIn(final Activity page, final String user, final String password) throws Exception {
        ((EditText) page.findViewById(R.id.login_username)).setText(user);
        ((EditText) page.findViewById(R.id.login_password)).setText(password);
        // The click starts a progress page for a result, which finishProgress then runs.
        page.findViewById(R.id.login_button).performClick();
        finishProgress(page);
    }

    /** Runs the progress page the given one started and hands its result back; returns the result. */
    public static Intent finishProgress(final Activity from) throws Exception {
        // Fails with NullPointerException when the page started nothing for a result.
        final ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        final Activity progress = openVisible(from, request.intent);
        // Polls up to 500 times 10 ms apart, about five seconds of real time. Each round idles the
        // main looper so work posted from background threads runs. If the page never finishes,
        // whatever result it has set so far is handed back.
        for (int i = 0; i < 500 && !progress.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Delivers the result to the starter's onActivityResult, matched by the same intent.
        shadowOf(from).receiveResult(request.intent, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
        return shadowOf(progress).getResultIntent();
    }

    /** Drags the wheel page's first wheel up by a row, so the next option comes to the middle. */
    public static void turnOneRow(final Activity wheelPage) {
        turnOneRow(wheelPage, 0);
    }

    /** The same on the wheel of that column. */
    public static void turnOneRow(final Activity wheelPage, final int index) {
        // The wheel is the first child of the wheel_container in the column at that index of
        // wheel_columns.
        final View wheel = ((ViewGroup) ((ViewGroup) wheelPage.findViewById(R.id.wheel_columns)).getChildAt(index).findViewById(R.id.wheel_container)).getChildAt(0);
        // The drag runs from the centre up by a fifth of the height; a 250 px tall wheel goes from
        // y 125 to y 75.
        final float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, to = y - wheel.getHeight() / 5f;
        final long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time and span one second of event time.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
        // Advances the looper clock two seconds so the scroll animation and its settling callbacks
        // run before the test checks the wheel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Starts the server stand-in on a free port and the main page pointed at it; the server stops after the test. */
    public static final class ServerRule extends ExternalResource {
        public AppServer server;
        public MainActivity main;

        @Override
        protected void before() throws Throwable {
            server = AppServer.start(0);
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The URL is written with commit, so it is stored before the test goes on; the
            // preference file name and the key are both ConnectionSettings.KEY.
            main.getSharedPreferences(ConnectionSettings.KEY, 0).edit().putString(ConnectionSettings.KEY, server.getUrl()).commit();
        }

        /** Logs in through the main page's login subpage. */
        public void logIn(final String user, final String password) throws Exception {
            AppTests.logIn(openLoginPage(main), user, password);
        }

        @Override
        protected void after() {
            // ExternalResource calls this after every test, failed ones included.
            server.stop();
        }
    }
}
