/*
 * Holds the pixel size used for the pipe list's icons.
 */
package app.icons;

/** The icons of the pipe list: their size in pixels. */
public final class IconSet {
	private final int size;

	public IconSet(int size) {
		this.size = size;
	}

	public int getSize() {
		return this.size;
	}
}
