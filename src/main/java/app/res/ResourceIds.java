/*
 * Exposes one layout id, read when the class loads from a generated R class.
 */
package app.res;

public final class ResourceIds
{
	public static final int ACTIVITY_LAYOUT;

	static
	{
		ACTIVITY_LAYOUT = de.zentedor.rwc.connect.R.layout.wifi_connect;
	}
}
