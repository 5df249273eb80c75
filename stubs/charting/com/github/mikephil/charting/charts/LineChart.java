/*
 * Places points by list position rather than by x value and colours every point with the set's
 * first colour, unlike the library.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** Stand-in for the chart library: the entries joined by a line, filled below when asked. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(final Context context) {
        super(context);
    }

    public LineChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntries(final Canvas canvas, final RectF area) {
        final LineDataSet set = this.data.getDataSet();
        final int count = set.getEntryCount();
        final float min = minY();
        final float scale = area.height() / (maxY() - min);
        final Path path = new Path();
        for (int i = 0; i < count; i++) {
            final Entry e = set.getEntries().get(i);
            final float x = area.left + (i + 0.5f) * area.width() / count;
            final float y = area.bottom - (e.getY() - min) * scale;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            this.paint.setColor(set.getColor(0));
            if (set.isDrawCirclesEnabled()) canvas.drawCircle(x, y, 6f, this.paint);
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(3f);
        canvas.drawPath(path, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        if (set.isDrawFilledEnabled() && count > 0) {
            path.lineTo(area.left + (count - 0.5f) * area.width() / count, area.bottom);
            path.lineTo(area.left + 0.5f * area.width() / count, area.bottom);
            path.close();
            this.paint.setAlpha(80);
            canvas.drawPath(path, this.paint);
            this.paint.setAlpha(255);
        }
    }
}
