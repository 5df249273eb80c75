package com.github.mikephil.charting.components;

/** Stand-in for the chart library: a vertical axis, on the left or the right. */
public class YAxis extends AxisBase {
}
