/*
 * Reads an optional background drawable and pixel inset from styled attributes. A view then passes
 * the result to attach, so that its drawing is turned on, and to draw, which paints the drawable
 * over the view's size less the inset on every pass. A null Decorations means none, and both
 * static methods accept it.
 */
package widget;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A drawable drawn behind a layout's content, given by its attributes.
 */
public final class Decorations {
    private final Drawable drawable;
    private final int inset;

    private Decorations(final Drawable drawable, final int inset) {
        this.drawable = drawable;
        this.inset = inset;
    }

    /** The decoration drawable, or the style's, inset by the options; null without one. */
    public static final Decorations fromAttributes(final TypedArray array, final int decoration, final int style, final int options) {
        Drawable drawable = array.getDrawable(decoration);
        if (drawable == null) drawable = array.getDrawable(style);
        // A missing options attribute gives an inset of 0.
        return drawable == null ? null : new Decorations(drawable, array.getDimensionPixelSize(options, 0));
    }

    public static final void attach(final Decorations decorations, final View view) {
        // Views set not to draw skip onDraw, and a ViewGroup starts that way, so draw would never
        // be reached without this.
        if (decorations != null) view.setWillNotDraw(false);
    }

    public static final void draw(final Decorations decorations, final View view, final Canvas canvas) {
        if (decorations == null) return;
        final int inset = decorations.inset;
        // Bounds are set on every draw, so size changes follow; a 100 by 40 view with inset 4
        // gives bounds (4, 4, 96, 36).
        decorations.drawable.setBounds(inset, inset, view.getWidth() - inset, view.getHeight() - inset);
        decorations.drawable.draw(canvas);
    }
}
