package de.zentedor.tools.ui;

import android.view.View;

/** Measuring views outside a layout pass. */
public final class LayoutUtils {
	private LayoutUtils() {}

	/** The height the view wants at its current width (or any width before its first layout). */
	public static int measureHeight(View view) {
		int w = view.getWidth();
		view.measure(w > 0 ? View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}
}
