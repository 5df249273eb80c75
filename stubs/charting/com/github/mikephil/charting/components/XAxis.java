/*
 * Stored only: the stub charts never read these, unlike the library.
 */
package com.github.mikephil.charting.components;

/** Stand-in for the chart library: the horizontal axis. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float rotation = 0f;
    private boolean avoidClipping = false;

    public void setPosition(final XAxisPosition position) { this.position = position; }
    public XAxisPosition getPosition() { return this.position; }
    public void setLabelRotationAngle(final float angle) { this.rotation = angle; }
    public float getLabelRotationAngle() { return this.rotation; }
    public void setAvoidFirstLastClipping(final boolean avoid) { this.avoidClipping = avoid; }
    public boolean isAvoidFirstLastClippingEnabled() { return this.avoidClipping; }
}
