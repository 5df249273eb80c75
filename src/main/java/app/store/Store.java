/*
 * Saves and loads two display flags for pipe lists in the private "app.store" preferences file.
 * getOptions builds a fresh Options snapshot on every call, with both flags true when never
 * stored. setOptions writes both flags together with apply. Options fields are final, so changing
 * a flag means building a new Options.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's pipe list settings, kept in SharedPreferences. */
public final class Store {
	private static final String PIPE_DETAILS = "showPipeDetails", GROUP_DETAILS = "showGroupDetails";
	private final SharedPreferences prefs;

	public Store(Context context) {
		this.prefs = context.getSharedPreferences("app.store", Context.MODE_PRIVATE);
	}

	public Options getOptions() {
		return new Options(this.prefs.getBoolean(PIPE_DETAILS, true), this.prefs.getBoolean(GROUP_DETAILS, true));
	}

	public void setOptions(Options options) {
		this.prefs.edit().putBoolean(PIPE_DETAILS, options.pipeDetails).putBoolean(GROUP_DETAILS, options.groupDetails).apply();
	}

	/** Whether rows offer the details of pipes and of groups. */
	public static final class Options {
		private final boolean pipeDetails, groupDetails;

		public Options(boolean pipeDetails, boolean groupDetails) {
			this.pipeDetails = pipeDetails;
			this.groupDetails = groupDetails;
		}

		public boolean showPipeDetails() { return this.pipeDetails; }

		public boolean showGroupDetails() { return this.groupDetails; }
	}
}
