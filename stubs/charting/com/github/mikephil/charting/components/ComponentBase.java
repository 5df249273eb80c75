/*
 * Text size is kept as given, unlike the library, which clamps it to 6 to 24 dp.
 */
package com.github.mikephil.charting.components;

/** Stand-in for the chart library: a part of a chart that can be switched off, with a text size and colour. */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 30f;
    protected int textColor = 0xFF000000;

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setTextSize(final float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public void setTextColor(final int color) { this.textColor = color; }
    public int getTextColor() { return this.textColor; }

    protected float xOffset = 5f;
    protected float yOffset = 5f;

    public void setXOffset(final float offset) { this.xOffset = offset; }
    public float getXOffset() { return this.xOffset; }
    public void setYOffset(final float offset) { this.yOffset = offset; }
    public float getYOffset() { return this.yOffset; }
}
