/*
 * Lays out the controls_example layout at a fixed 480 by 800. It checks the measured height of
 * WrapContentListView, the height animation of ViewAnimator.showWithAnimation, and how the styled
 * layout draws. layOut measures and lays out the whole tree from the root of the example_styled
 * view, so every test sets the content view first and then reads sizes produced by a real layout
 * pass.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Space;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        // Starting from the root makes the measure cover the whole window, as a real layout pass
        // would.
        final View root = activity.findViewById(R.id.example_styled).getRootView();
        // EXACTLY specs fix the root at 480 by 800 whatever the content, so the heights measured
        // inside are repeatable.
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
        // A row from the same adapter, measured at full width with unspecified height, gives the
        // height each list row should take.
        final View row = adapter.getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // three rows and two dividers of 2px
        assertEquals(3 * row.getMeasuredHeight() + 4, list.getMeasuredHeight());
    }

    @Test
    public void listMeasuresEachRowWithAViewOfItsOwnType() {
        activity.setContentView(R.layout.controls_example);
        final WrapContentListView list = activity.findViewById(R.id.example_list);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 2; }
            public Object getItem(final int position) { return null; }
            public long getItemId(final int position) { return position; }
            public int getViewTypeCount() { return 2; }
            // Each position has its own view type, so the list must pass each row a convert view
            // of that row's type; otherwise the casts in getView throw ClassCastException.
            public int getItemViewType(final int position) { return position; }
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                if (position == 0) return convertView != null ? (TextView) convertView : new TextView(activity);
                final Space space = convertView != null ? (Space) convertView : new Space(activity);
                // The Space row is 30 high, so the expected total is one text row, one 2px divider
                // and 30.
                space.setMinimumHeight(30);
                return space;
            }
        });
        layOut();
        final View row = new TextView(activity);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(row.getMeasuredHeight() + 2 + 30, list.getMeasuredHeight());
    }

    @Test
    public void hiddenGroupShownWithAnimationGrowsFromNothingToItsHeight() {
        activity.setContentView(R.layout.controls_example);
        final ViewGroup group = layOut().findViewById(R.id.example_styled);
        // The group is hidden first, so the animation starts from a view that is GONE.
        group.setVisibility(View.GONE);
        final List<Animation> ended = new ArrayList<>();
        ViewAnimator.showWithAnimation(group, 100, new Animation.AnimationListener() {
            public void onAnimationStart(final Animation animation) { }
            public void onAnimationRepeat(final Animation animation) { }
            public void onAnimationEnd(final Animation animation) { ended.add(animation); }
        });
        // The measured height read right after showWithAnimation is the target height, while the
        // layout params change as the animation runs.
        final int height = group.getMeasuredHeight();
        final Animation animation = group.getAnimation();
        final Transformation frame = new Transformation();
        // getTransformation drives the animation by time in ms. At 0 the height is 0, at 50 of 100
        // it is half the measured height, and at 100 it is back to WRAP_CONTENT with the end
        // listener called once.
        animation.getTransformation(0, frame);
        assertEquals(0, group.getLayoutParams().height);
        animation.getTransformation(50, frame);
        assertEquals(height / 2, group.getLayoutParams().height);
        animation.getTransformation(100, frame);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, group.getLayoutParams().height);
        assertEquals(Collections.singletonList(animation), ended);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void styledLayoutDrawsItsDecorationBehindItsContent() {
        activity.setContentView(R.layout.controls_example);
        final View styled = layOut().findViewById(R.id.example_styled);
        final Bitmap bitmap = Bitmap.createBitmap(styled.getWidth(), styled.getHeight(), Bitmap.Config.ARGB_8888);
        styled.draw(new Canvas(bitmap));
        // The pixel two in from the bottom-right corner must have the accent colour, which the
        // test takes as the decoration showing behind the content.
        assertEquals(activity.getColor(R.color.accent), bitmap.getPixel(styled.getWidth() - 2, styled.getHeight() - 2));
    }
}
