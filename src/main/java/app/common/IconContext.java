/*
 * An immutable holder of the Android context for which an icon set is chosen.
 */
package app.common;

import android.content.Context;

/** The context an icon set is chosen for. */
public final class IconContext {
	private final Context context;

	public IconContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}
}
