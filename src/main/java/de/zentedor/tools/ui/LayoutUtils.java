/*
 * Computes the height a view wants without waiting for a layout pass.
 */
package de.zentedor.tools.ui;

import android.view.View;
import android.view.ViewParent;

/** Measuring views outside a layout pass. */
public final class LayoutUtils {
	private LayoutUtils() {}

	/** The height the view wants at its current width; one not laid out yet takes its parent's inner width. */
	public static int measureHeight(View view) {
		int w = view.getWidth();
		// Climbs the ancestors until one gives a positive inner width, e.g. a parent 400 px wide
		// with 16 px padding on each side gives 368.
		for (ViewParent p = view.getParent(); w <= 0 && p instanceof View; p = p.getParent()) {
			w = ((View) p).getWidth() - ((View) p).getPaddingLeft() - ((View) p).getPaddingRight();
		}
		// The width is exact when one was found and unconstrained otherwise. The height is always
		// unconstrained, so the result is the full height the content wants.
		view.measure(w > 0 ? View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}
}
