/*
 * Builds a SimpleRowAdapter over one scanned and one custom SsidItem and checks the rows it makes.
 * The scanned row takes its SSID as the title and shows ssid_view. The custom row ignores its own
 * text, takes the custom_ssid string as its title, shows custom_ssid_view and hides ssid_view.
 * MainActivity supplies the context the rows are inflated with.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import app.settings.adapters.SimpleRowAdapter;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.tools.ui.CsSimpleRowView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ssid.SsidItem;

@RunWith(RobolectricTestRunner.class)
public final class SsidRowsTest {
    @Test
    public void customSsidRowShowsItsOwnTitle() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SimpleRowAdapter rows = new SimpleRowAdapter(main, Arrays.asList(new SsidItem("Home", SsidItem.Source.wstScanned), new SsidItem("ignored", SsidItem.Source.wstCustomSsid)));
        final FrameLayout parent = new FrameLayout(main);
        // A null convertView makes each call inflate its own row, so the two rows share no views.
        final View scanned = rows.getView(0, null, parent), custom = rows.getView(1, null, parent);
        assertEquals("Home", ((CsSimpleRowView) scanned.findViewById(R.id.simple_row)).getTitle());
        assertEquals(View.VISIBLE, scanned.findViewById(R.id.ssid_view).getVisibility());
        assertEquals(main.getString(R.string.custom_ssid), ((CsSimpleRowView) custom.findViewById(R.id.simple_row)).getTitle());
        assertEquals(View.VISIBLE, custom.findViewById(R.id.custom_ssid_view).getVisibility());
        assertEquals(View.GONE, custom.findViewById(R.id.ssid_view).getVisibility());
    }
}
