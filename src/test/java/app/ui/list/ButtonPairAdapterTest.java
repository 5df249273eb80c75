/*
 * Checks the adapter behind rows of paired buttons and the profile switch adapter, placed in a
 * RecyclerView from the example controls layout of a running main activity. A row is only bound
 * after measure and layout, so each test that reads view holders sizes the list first. The
 * insertion test registers its observer after submitting items, so it records only the
 * notification under test.
 */
package app.ui.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.ButtonRecord;
import app.model.ProfileRecord;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public final class ButtonPairAdapterTest {
    @Test
    public void bothButtonsOfARowReportItsRecord() {
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setContentView(R.layout.controls_example);
        final RecyclerView list = activity.findViewById(R.id.example_buttons);
        final ButtonPairAdapter adapter = new ButtonPairAdapter();
        final List<String> actions = new ArrayList<>();
        adapter.setItemClickListener(record -> actions.add(record.getLabel()));
        final ButtonRecord wifi = new ButtonRecord("Wi-Fi", R.drawable.ic_next);
        // Bluetooth sits at position 0 and Wi-Fi at 1.
        adapter.submitItemsWithMode(true, Arrays.asList(new ButtonRecord("Bluetooth", R.drawable.ic_back), wifi), true);
        list.setAdapter(adapter);
        // Spec 0 is an unspecified zero size. The explicit layout to 480 by 800 is what binds
        // rows; without it findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        final RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Wi-Fi", ((TextView) row.itemView.findViewById(R.id.item_button)).getText().toString());
        row.itemView.findViewById(R.id.item_button).performClick();
        row.itemView.findViewById(R.id.item_button_secondary).performClick();
        // One click on each button of row 1 reports the Wi-Fi record both times.
        assertEquals(Arrays.asList("Wi-Fi", "Wi-Fi"), actions);
    }

    /** An item listed twice: only its first row is told as inserted. */
    @Test
    public void onlyTheFirstRowOfARepeatedItemIsToldAsInserted() {
        final ButtonPairAdapter adapter = new ButtonPairAdapter();
        final ButtonRecord wifi = new ButtonRecord("Wi-Fi", R.drawable.ic_next);
        // Wi-Fi sits at positions 1 and 2.
        adapter.submitItemsWithMode(true, Arrays.asList(new ButtonRecord("Bluetooth", R.drawable.ic_back), wifi, wifi), true);
        final List<Integer> inserted = new ArrayList<>();
        // Registered after submitting, so only the call below is recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(final int start, final int count) {
                inserted.add(start);
            }
        });
        adapter.notifyFirstInserted(wifi);
        // A single insertion, starting at position 1, the first of the two Wi-Fi rows.
        assertEquals(Arrays.asList(1), inserted);
    }

    /** A profile list in editing with nobody to tell of a tapped profile: the tap does nothing. */
    @Test
    public void aProfileTappedWithoutAListenerDoesNothing() {
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setContentView(R.layout.controls_example);
        final RecyclerView list = activity.findViewById(R.id.example_buttons);
        // One profile is created, so position 0 exists once the list is laid out.
        final ProfileRecord.Registry profiles = new ProfileRecord.Registry(2);
        profiles.createProfile(activity);
        list.setAdapter(new SwitchAdapter(null, profiles, true));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // There is no assertion: the test passes as long as this click with a null listener throws
        // nothing.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_button).performClick();
    }
}
