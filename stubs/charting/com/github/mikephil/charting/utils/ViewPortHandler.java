/*
 * No stub chart applies this matrix.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

/** Stand-in for the chart library: the zoom and pan of a chart's content. */
public final class ViewPortHandler {
    private final Matrix touch = new Matrix();

    public final Matrix getMatrixTouch() {
        return this.touch;
    }
}
