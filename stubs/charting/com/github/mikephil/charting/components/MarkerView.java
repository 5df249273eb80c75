package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Stand-in for the chart library: a marker made from a layout, measured and drawn above the highlighted entry. */
public class MarkerView extends RelativeLayout implements IMarker {
    private Chart<?> chart;

    public MarkerView(final Context context, final int layoutResource) {
        super(context);
        final View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChartView(final Chart<?> chart) {
        this.chart = chart;
    }

    public Chart<?> getChartView() {
        return this.chart;
    }

    @Override
    public void refreshContent(final Entry e, final Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(final Canvas canvas, final float posX, final float posY) {
        final int save = canvas.save();
        // Centred above the point, unlike the library, whose default offset puts the marker's
        // top-left corner at the point.
        canvas.translate(posX - getWidth() / 2f, posY - getHeight());
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
