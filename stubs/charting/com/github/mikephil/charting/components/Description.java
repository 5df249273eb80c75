/*
 * Text starts empty, unlike the library's default label.
 */
package com.github.mikephil.charting.components;

import android.graphics.Paint;

/** Stand-in for the chart library: a text drawn in a corner of the chart. */
public class Description extends ComponentBase {
    private String text = "";
    private Paint.Align align = Paint.Align.RIGHT;

    public void setText(final String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setTextAlign(final Paint.Align align) {
        this.align = align;
    }

    public Paint.Align getTextAlign() {
        return this.align;
    }
}
