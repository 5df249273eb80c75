package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public final class LayoutControlsTest {
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private View layOut() {
        final View root = activity.findViewById(R.id.example_styled).getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    @Test
    public void listInAScrollViewMeasuresAllItsRows() {
        activity.setContentView(R.layout.controls_example);
        final WrapContentListView list = activity.findViewById(R.id.example_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"});
        list.setAdapter(adapter);
        layOut();
        final View row = adapter.getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // three rows and two dividers of 2px
        assertEquals(3 * row.getMeasuredHeight() + 4, list.getMeasuredHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void styledLayoutDrawsItsDecorationBehindItsContent() {
        activity.setContentView(R.layout.controls_example);
        final View styled = layOut().findViewById(R.id.example_styled);
        final Bitmap bitmap = Bitmap.createBitmap(styled.getWidth(), styled.getHeight(), Bitmap.Config.ARGB_8888);
        styled.draw(new Canvas(bitmap));
        assertEquals(activity.getColor(R.color.accent), bitmap.getPixel(styled.getWidth() - 2, styled.getHeight() - 2));
    }
}
