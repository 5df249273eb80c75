/*
 * Draws only the data and the description; the legend and marker are stored but never drawn, and a
 * highlight only triggers a redraw, unlike the library, which draws all three.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Stand-in for the chart library: a view that draws its data, or a no-data text, plainly on its canvas. */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data = null;
    private String noDataText = "No chart data available.";
    private Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker = null;
    private Highlight highlight = null;
    private boolean touchEnabled = true;
    private final ViewPortHandler viewPort = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(final Context context) {
        super(context);
    }

    public Chart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(final T data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    public T getData() { return this.data; }
    public void setNoDataText(final String text) { this.noDataText = text; }
    public String getNoDataText() { return this.noDataText; }
    public void setDescription(final Description description) { this.description = description; }
    public Description getDescription() { return this.description; }
    public Legend getLegend() { return this.legend; }
    public void setMarker(final IMarker marker) { this.marker = marker; }
    public IMarker getMarker() { return this.marker; }
    public void setTouchEnabled(final boolean enabled) { this.touchEnabled = enabled; }
    public boolean isTouchEnabled() { return this.touchEnabled; }
    public ViewPortHandler getViewPortHandler() { return this.viewPort; }
    public Highlight getHighlight() { return this.highlight; }

    /** Marks an entry, or none for null, and redraws. */
    public void highlightValue(final Highlight high, final boolean callListener) {
        // callListener is ignored, unlike the library, which notifies the selection listener when
        // it is true.
        this.highlight = high;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.data == null || this.data.getEntryCount() == 0) {
            this.paint.setColor(Color.GRAY);
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setTextSize(36f);
            canvas.drawText(this.noDataText, getWidth() / 2f, getHeight() / 2f, this.paint);
            return;
        }
        drawData(canvas);
        if (this.description != null && this.description.isEnabled() && this.description.getText() != null) {
            this.paint.setColor(Color.DKGRAY);
            this.paint.setTextSize(this.description.getTextSize());
            this.paint.setTextAlign(this.description.getTextAlign());
            canvas.drawText(this.description.getText(), getWidth() - getPaddingRight() - this.description.getXOffset(), getHeight() - getPaddingBottom() - this.description.getYOffset(), this.paint);
        }
    }

    protected abstract void drawData(Canvas canvas);
}
