/*
 * Pads a RelativeLayout by the system window insets on the sides chosen as bit flags, so its
 * children stay clear of the system bars there.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that keeps its content off the system bars on the chosen sides (flags 1 left,
 * 2 top, 4 right, 8 bottom).
 */
public class CsFitsSystemWindowsRelativeLayout extends RelativeLayout {
    private int sides = 0;

    public CsFitsSystemWindowsRelativeLayout(final Context context) {
        super(context);
    }

    public final void setFitsSystemWindowsAttributes(final int sides) {
        this.sides = sides;
        // Asks for the insets again so a change of sides takes effect at once.
        requestApplyInsets();
    }

    @Override
    public WindowInsets onApplyWindowInsets(final WindowInsets insets) {
        // Each side uses one bit: sides 10 (2 plus 8) pads top and bottom and sets left and right
        // to 0, replacing any padding given elsewhere.
        setPadding((this.sides & 1) != 0 ? insets.getSystemWindowInsetLeft() : 0,
            (this.sides & 2) != 0 ? insets.getSystemWindowInsetTop() : 0,
            (this.sides & 4) != 0 ? insets.getSystemWindowInsetRight() : 0,
            (this.sides & 8) != 0 ? insets.getSystemWindowInsetBottom() : 0);
        // The insets are returned unconsumed, so children still receive them.
        return insets;
    }
}
