/*
 * Exposes one string resource identifier, set once in the static initializer.
 */
package app.resources2;

public final class StringIds
{
	public static final int stringResId;

	static
	{
		stringResId = 2131951635;
	}
}
