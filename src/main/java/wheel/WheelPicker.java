/*
 * Draws an adapter's items as stacked rows through one reused row view and keeps the current item
 * in the centre; offset shifts all rows while a gesture or animation runs. Touch moves feed
 * turnBy, which trades half-row offsets for item changes. On release, a Scroller either flings or
 * settles back to zero offset, and the step runnable applies its motion frame by frame. Change
 * listeners hear of every item change; scroll listeners hear a start on touch down and a finish
 * once the rows rest.
 */
package wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import de.zentedor.rwc.connect.R;

import wheeladapter.TextWheelAdapter;

/**
 * A wheel of rows: the current item in the middle, turned by touch, by a fling or by setCurrentItem.
 */
public class WheelPicker extends View {
    private final List<WheelChangeListener> changeListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollListeners = new ArrayList<>();
    private final Scroller scroller;
    private final Paint bandPaint = new Paint();
    private TextWheelAdapter adapter = null;
    /**
     * The single row view handed back to the adapter for reuse; it is measured and laid out anew
     * for each drawn item.
     */
    private View row = null;
    /**
     * Height of one row, taken from the current item; it stays zero while there are no items,
     * which turns off drawing and touch.
     */
    private int rowHeight = 0;
    private int visibleItems;
    private int current;
    private int version = 1;
    /** How far the rows are pulled down from the current item, in pixels. */
    private float offset = 0f;
    /**
     * Finger y at the last touch event, used for per-move deltas.
     */
    private float lastY = 0f;
    /**
     * Scroller y already applied; every scroller run starts at 0, so this is reset with each run.
     */
    private int lastScrollY = 0;
    /**
     * True from touch down until the rows rest, so onScrollStarted fires only once per scroll.
     */
    private boolean scrolling = false;
    private VelocityTracker tracker = null;

    public WheelPicker(final Context context, final int visibleItems, final int currentItem) {
        super(context);
        this.scroller = new Scroller(context);
        this.visibleItems = visibleItems;
        this.current = currentItem;
        this.bandPaint.setColor(context.getColor(R.color.primary));
        this.bandPaint.setStrokeWidth(2f);
    }

    /** Version 2 marks the current row with a line above and below it. */
    public final void setVersion(final int version) {
        this.version = version;
        invalidate();
    }

    public final void setViewAdapter(final TextWheelAdapter adapter) {
        this.adapter = adapter;
        // Dropping the old row keeps a view made by the previous adapter from being reused.
        this.row = null;
        requestLayout();
    }

    public final void setVisibleItems(final int count) {
        this.visibleItems = count;
        requestLayout();
    }

    public final void addChangeListener(final WheelChangeListener listener) {
        this.changeListeners.add(listener);
    }

    public final void addScrollListener(final WheelScrollListener listener) {
        this.scrollListeners.add(listener);
    }

    public final int getCurrentItem() {
        return this.current;
    }

    /** Turns to the item, kept within the adapter's items; the change listeners hear of a change. */
    public final void setCurrentItem(int index) {
        // Example: with 5 items, 9 becomes 4; with no items, min gives -1 and max lifts it to 0.
        index = Math.max(0, Math.min(index, count() - 1));
        final int old = this.current;
        this.current = index;
        if (old != index) for (final WheelChangeListener listener : this.changeListeners) listener.onChanged(this, old, index);
        invalidate();
    }

    private int count() {
        return this.adapter == null ? 0 : this.adapter.getCount();
    }

    private View rowView(final int index, final int width) {
        this.row = this.adapter.getItemView(index, this.row, null);
        // Exact width and free height, so the row decides its own height.
        this.row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        this.row.layout(0, 0, width, this.row.getMeasuredHeight());
        return this.row;
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        final int width = MeasureSpec.getSize(widthSpec);
        this.rowHeight = count() > 0 ? rowView(this.current, width).getMeasuredHeight() : 0;
        // Asks for rowHeight times visibleItems, e.g. 48 * 5 = 240, and resolveSize lets the
        // parent's limits win.
        setMeasuredDimension(width, resolveSize(this.rowHeight * this.visibleItems, heightSpec));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.rowHeight == 0) return;
        // Top edge of the centre row; for example, a height of 240 and a rowHeight of 48 give 96.
        final float top = (getHeight() - this.rowHeight) / 2f;
        // Draws one row beyond each edge so rows sliding in with the offset are covered; 5 visible
        // items draw current - 3 to current + 3.
        final int half = this.visibleItems / 2 + 1;
        for (long index = (long) this.current - half; index <= (long) this.current + half; index++) {
            if (index < 0 || index >= count()) continue;
            canvas.save();
            canvas.translate(0f, top + this.offset + (index - this.current) * this.rowHeight);
            rowView((int) index, getWidth()).draw(canvas);
            canvas.restore();
        }
        if (this.version == 2) {
            canvas.drawLine(0f, top, getWidth(), top, this.bandPaint);
            canvas.drawLine(0f, top + this.rowHeight, getWidth(), top + this.rowHeight, this.bandPaint);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (this.rowHeight == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running fling or settle so the finger takes over.
                this.scroller.forceFinished(true);
                this.tracker = VelocityTracker.obtain();
                this.tracker.addMovement(event);
                this.lastY = event.getY();
                // Keeps scrolling parents from taking the drag away.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (!this.scrolling) {
                    this.scrolling = true;
                    for (final WheelScrollListener listener : this.scrollListeners) listener.onScrollStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.tracker != null) this.tracker.addMovement(event);
                turnBy(event.getY() - this.lastY);
                this.lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int velocity = 0;
                if (this.tracker != null) {
                    this.tracker.addMovement(event);
                    // Velocity in pixels per second; a positive value means downward.
                    this.tracker.computeCurrentVelocity(1000);
                    velocity = (int) this.tracker.getYVelocity();
                    this.tracker.recycle();
                    this.tracker = null;
                }
                // Both a fling and a settle start at scroller position 0.
                this.lastScrollY = 0;
                // A fast release flings, with bounds wide enough not to stop it; a slow one
                // settles on the nearest row.
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) this.scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
                else settle();
                // Step keeps running each frame until the rows rest.
                postOnAnimation(this.step);
                return true;
            default:
                return false;
        }
    }

    /** Moves the rows; a row pulled past half its height becomes the current one. */
    private void turnBy(final float dy) {
        int index = this.current;
        // A positive offset pulls the rows down and brings earlier items to the centre. Example:
        // rowHeight 48, offset 0 and dy 30 give 30, which exceeds 24, so index drops by one and
        // offset becomes -18.
        this.offset += dy;
        while (this.offset > this.rowHeight / 2f && index > 0) {
            index--;
            this.offset -= this.rowHeight;
        }
        while (this.offset < -this.rowHeight / 2f && index < count() - 1) {
            index++;
            this.offset += this.rowHeight;
        }
        // At the first or last item the loops stop early, and this caps the pull at half a row.
        this.offset = Math.max(-this.rowHeight / 2f, Math.min(this.offset, this.rowHeight / 2f));
        setCurrentItem(index);
    }

    private void settle() {
        this.lastScrollY = 0;
        // Scrolls by -offset over 200 ms so that the offset ends at 0; an offset of -18 moves the
        // rows 18 px down.
        this.scroller.startScroll(0, 0, 0, Math.round(-this.offset), 200);
    }

    /** One frame of a fling or of settling on the nearest row; at rest the scroll listeners hear of it. */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // Applies only the movement since the last frame, so turnBy gets deltas just as it
                // does from touch.
                turnBy(scroller.getCurrY() - lastScrollY);
                lastScrollY = scroller.getCurrY();
            } else if (Math.abs(offset) >= 1f) {
                // A fling can stop off-centre; a leftover of a pixel or more is settled next.
                settle();
            } else {
                // Below one pixel, the offset snaps to zero.
                offset = 0f;
                invalidate();
                scrolling = false;
                for (final WheelScrollListener listener : scrollListeners) listener.onScrollFinished(WheelPicker.this);
                return;
            }
            postOnAnimation(this);
        }
    };
}
