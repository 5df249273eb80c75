package app.tree;

/** A pipe's device status as the server reports it. */
public enum PipeStatus {
	UNKNOWN, osOnline, osOffline, osOffline4Ever;

	public static PipeStatus of(String online) {
		return "1".equals(online) ? osOnline : "0".equals(online) ? osOffline : UNKNOWN;
	}
}
