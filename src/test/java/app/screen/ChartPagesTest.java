/*
 * Opens the chart, statistics and picture pages for profile slots and checks what they show.
 * Before each test the connection setting points at a fresh AppServer, and after it the
 * controllers, the device and the server are shut down. A page comes up in one of two ways. open
 * shows a page's arguments directly. openFromSlot starts a device, opens its overview and walks
 * through the slot picker to the chosen action. Both paths finish in settle, which waits for chart
 * data and then lays the page out at a fixed size.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.stream.IntStream;

import app.AppTests;
import app.model.LocalConnection;
import app.model.ProfileSlot;
import config.ConnectionSettings;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import stub.device.DeviceServer;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public final class ChartPagesTest {
    /**
     * Serves the history and pictures that the pages load.
     */
    private AppServer server;
    /**
     * The chart page under test. It is kept so the test can recreate it and the teardown can
     * destroy it.
     */
    private ActivityController<UiReflectedSubpageActivityItem.AppActivity> controller;
    private DeviceServer device;
    /**
     * The devices overview that openFromSlot leaves open.
     */
    private ActivityController<UiReflectedSubpageActivityItem.AppActivity> devices;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0);
        // Written before any page opens, so the pages' requests go to this test's server.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConnectionSettings.KEY, 0).edit().putString(ConnectionSettings.KEY, server.getUrl()).commit();
    }

    @After
    public void stopServer() {
        // Pages are destroyed before the servers stop, so that no page is left loading from a
        // server that is gone.
        if (controller != null) controller.pause().stop().destroy();
        if (devices != null) devices.pause().stop().destroy();
        if (device != null) device.stop();
        server.stop();
    }

    /** Opens the chart page of a profile slot as PeriodChartFragment.create(..).show does, and waits for its data. */
    private Activity open(final ChartSubpageFragment.ArgsBuilder<?, ?> args) throws Exception {
        // show only records the start on the application, so the page is then built from that
        // recorded intent and made visible.
        args.show(RuntimeEnvironment.getApplication());
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, intent).setup().visible();
        return settle(controller.get());
    }

    /** Opens the device's overview, its profile slot 1 and the slot's action of that label, as a user does, and waits for the page's data. */
    private Activity openFromSlot(final String id, final String label) throws Exception {
        device = DeviceServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences(ConnectionSettings.DEVICE, 0).edit().putString(ConnectionSettings.DEVICE, "http://127.0.0.1:" + device.getPort()).commit();
        // Slot 1 of the device reports a value that makes the slot show up in the picker.
        device.setValue("PS1", "0,0,08:00,1,Cellar");
        devices = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class,
                new DevicesOverviewFragment.DevicesArgs(new LocalConnection(id, "Kitchen")).createTransaction(RuntimeEnvironment.getApplication(), null).getIntent()).setup();
        final ViewGroup top = devices.get().findViewById(R.id.action_list_top);
        // Measuring and laying out while waiting gives the top action list its children, which
        // need a size before they can be clicked. The wait ends after three children or about five
        // seconds.
        for (int i = 0; i < 250 && top.getChildCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            top.measure(1080, 1920);
            top.layout(0, 0, 1080, 1920);
        }
        ProfilesTest.click(devices.get(), "Profile slots");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = null;
        // Skips up to 20 recorded starts until the slot picker appears, with request code 5.
        for (int i = 0; i < 20 && (started = shadowOf(devices.get()).getNextStartedActivityForResult()).requestCode != 5; i++) { }
        final Activity wheel = AppTests.openVisible(devices.get(), started.intent);
        wheel.findViewById(R.id.wheel_ok).performClick();
        // Confirming the picker and handing its result back makes the overview start the slot page
        // for a result with request code 0.
        shadowOf(devices.get()).receiveResult(started.intent, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
        for (int i = 0; i < 20 && (started = shadowOf(devices.get()).getNextStartedActivityForResult()).requestCode != 0; i++) { }
        final Activity slot = AppTests.open(devices.get(), started.intent);
        ProfilesTest.click(slot, label);
        Intent intent = null;
        // The slot may start other pages too. Only the one whose page.args is a chart argument
        // builder is kept.
        for (int i = 0; i < 20 && !((intent = shadowOf(slot).getNextStartedActivity()).getParcelableExtra("page.args") instanceof ChartSubpageFragment.ArgsBuilder); i++) { }
        controller = Robolectric.buildActivity(UiReflectedSubpageActivityItem.AppActivity.class, intent).setup().visible();
        return settle(controller.get());
    }

    private static Activity settle(final Activity page) throws Exception {
        // Waits while the page has a period list and its bar chart still shows the loading text
        // with no data, at most 250 rounds of 20 ms. It stops as soon as data arrives or the text
        // changes to the no-data text. Pages without a period list do not wait at all.
        for (int i = 0; i < 250 && page.findViewById(R.id.action_list_period) != null && ((BarChart) page.findViewById(R.id.chart_bar)).getData() == null
                && ((BarChart) page.findViewById(R.id.chart_bar)).getNoDataText().equals(page.getString(R.string.chart_loading)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final View root = page.getWindow().getDecorView();
        // An exact 1080 by 1920 layout gives the charts and lists real sizes before any view is
        // read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return page;
    }

    private static String total(final Activity page) {
        // The first row of the value list holds the period's total in its subtitle.
        return ((TextView) ((ViewGroup) page.findViewById(R.id.list_values)).getChildAt(0).findViewById(R.id.text_subtitle)).getText().toString();
    }

    private static int bars(final Activity page) {
        return ((BarChart) page.findViewById(R.id.chart_bar)).getData().getEntryCount();
    }

    @Test
    public void weekAndYearShowDifferentBarsTotalsAndMarker() throws Exception {
        final int[] days = new int[60];
        Arrays.fill(days, 2);
        // Sixty days with 2 cycles each. The week view has 7 bars and a total of 7 × 2 = 14.
        server.setHistory("charts-1/1", days);
        Activity page = openFromSlot("charts-1", "Details");
        assertEquals(7, bars(page));
        assertEquals("14", total(page));

        final BarChart chart = page.findViewById(R.id.chart_bar);
        // Bar index 6 is the last bar of the week, and its marker title is today's short English
        // day name.
        chart.getMarker().refreshContent(new BarEntry(6, 2f), null);
        assertEquals(LocalDate.now().getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH), ((TextView) ((View) chart.getMarker()).findViewById(R.id.marker_title)).getText().toString());
        assertEquals("2.0 cycles", ((TextView) ((View) chart.getMarker()).findViewById(R.id.marker_text)).getText().toString());

        ((ViewGroup) page.findViewById(R.id.action_list_period)).getChildAt(2).performClick();
        // The year view, at period button index 2, has one bar for each distinct month among the
        // last 60 days, which is two or three depending on today's date. Its total is 60 × 2 =
        // 120.
        final long months = IntStream.range(0, 60).mapToObj(i -> YearMonth.from(LocalDate.now().minusDays(i))).distinct().count();
        assertEquals(months, bars(settle(page)));
        assertEquals("120", total(page));

        // After recreation the chosen period, its bars and its total must all come back without a
        // new click.
        controller.recreate();
        page = settle(controller.get());
        assertTrue(((ViewGroup) page.findViewById(R.id.action_list_period)).getChildAt(2).isSelected());
        assertEquals(months, bars(page));
        assertEquals("120", total(page));
    }

    @Test
    public void noDataShowsTheNoDataText() throws Exception {
        // This profile has no history, so the page ends on the no-data text rather than on the
        // loading text.
        server.setHistory("p2");
        final java.io.PrintStream err = System.err;
        final java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // System.err is caught while the page opens, because a lookup of resource id 0 only shows
        // up as printed output. It is put back in finally, even when opening fails.
        System.setErr(new java.io.PrintStream(printed, true));
        final Activity page;
        try {
            page = open(PeriodChartFragment.create(new ProfileSlot("p2", "Profile 2", 0, 1)));
        } finally {
            System.setErr(err);
        }
        // No resource is looked up with id 0 ("Invalid ID 0x00000000.").
        assertFalse(printed.toString(), printed.toString().contains("Invalid ID"));
        final BarChart chart = page.findViewById(R.id.chart_bar);
        assertNull(chart.getData());
        assertEquals(page.getString(R.string.chart_no_data), chart.getNoDataText());
    }

    @Test
    public void imagePageShowsTheSlotsPictureAtTheComputedSize() throws Exception {
        final Activity page = openFromSlot("charts-3", "Picture");
        final ImageView image = page.findViewById(R.id.image_scaled);
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final DisplayMetrics m = page.getResources().getDisplayMetrics();
        // Expects the shorter screen side minus two 16 dp and two 24 dp insets, each truncated to
        // pixels. With density 1 and a short side of 1080, that is 1080 − 32 − 48 = 1000 pixels
        // wide and round(1000 × 0.6792453) = 679 high.
        final int width = Math.min(m.widthPixels, m.heightPixels) - 2 * (int) (16 * m.density) - 2 * (int) (24 * m.density);
        final Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(width, bitmap.getWidth());
        assertEquals(Math.round(width * 0.6792453f), bitmap.getHeight());
        assertEquals("Slot 1", ((TextView) page.findViewById(R.id.label_image_title)).getText().toString());
        // The page class goes through a parcel after the base fields.
        final Parcel parcel = Parcel.obtain();
        ProfileImageFragment.create(new ProfileSlot("p3", "Profile 3", 0, 2)).writeToParcel(parcel, 0);
        // The parcel is rewound before it is read. The base args' CREATOR must still restore the
        // subclass's fragment class.
        parcel.setDataPosition(0);
        assertEquals(ProfileImageFragment.class, ScaledImageFragment.ScaledImageArgs.CREATOR.createFromParcel(parcel).getFragmentClass());
    }

    @Test
    public void lineHelpersFillOrClearALineChart() {
        final LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        ChartSubpageFragment.applyBaseChartStyle(chart);
        // Two entries produce two points. A null list then clears the data and leaves the no-data
        // text.
        ChartSubpageFragment.setLineData(chart, Arrays.asList(new Entry(0, 1), new Entry(1, 3)));
        assertEquals(2, chart.getData().getEntryCount());
        assertTrue(ChartSubpageFragment.styleLineChart(chart) != null && chart.getLegend().isWordWrapEnabled());
        ChartSubpageFragment.setLineData(chart, null);
        assertNull(chart.getData());
        assertEquals("No data for this period", chart.getNoDataText());
    }

    @Test
    public void hygieneCardSetsTheWeeksCyclesBesideTheMonths() throws Exception {
        final int[] days = new int[60];
        Arrays.fill(days, 2);
        server.setHistory("p4", days);
        // Same 60 days of 2 cycles as above. The first count is the week's 14, the second count is
        // 60 over 30 days, and the rate is 14 / 7 = 2 per day.
        final Activity page = open(PeriodChartFragment.create(new ProfileSlot("p4", "Profile 4", 0, 1)));
        assertEquals("Totals of the period", ((TextView) page.findViewById(R.id.statistic_subtitle)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.statistic_title).getVisibility());
        assertEquals("14", ((TextView) page.findViewById(R.id.statistic_first_count)).getText().toString());
        assertEquals("60", ((TextView) page.findViewById(R.id.statistic_second_count)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.statistic_first_rate)).getText().toString());
        // The stand-in's cycles fill 10, 15 and 20 litres by the day's age: 200 litres in the week, 900 in 30 days, shown in gallons as range.
        assertEquals("200", ((TextView) page.findViewById(R.id.statistic_first_total)).getText().toString());
        assertEquals("900", ((TextView) page.findViewById(R.id.statistic_second_total)).getText().toString());
        assertEquals("3 / 5 gal", ((TextView) page.findViewById(R.id.statistic_first_range)).getText().toString());
    }
}
