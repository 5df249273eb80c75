/*
 * Maps a server's online flag to a device status, and each status to the string resource id shown
 * for it.
 */
package app.tree;

import de.zentedor.rwc.connect.R;

/** A pipe's device status as the server reports it. */
public enum PipeStatus {
	UNKNOWN(R.string.pipe_status_unknown), osOnline(R.string.pipe_status_online), osOffline(R.string.pipe_status_offline), osOffline4Ever(R.string.pipe_status_gone);

	/** The status word's string id. */
	public final int text;

	PipeStatus(int text) { this.text = text; }

	public static PipeStatus of(String online) {
		// Only "1" and "0" are recognised; null or any other text, such as "true", gives UNKNOWN.
		// This method never returns osOffline4Ever.
		return "1".equals(online) ? osOnline : "0".equals(online) ? osOffline : UNKNOWN;
	}
}
