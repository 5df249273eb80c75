/*
 * Pairs a button row's label with an icon holder that wraps a drawable resource id.
 */
package app.model;

/** A row of paired buttons: its label and its icon. */
public final class ButtonRecord {
    private final String label;
    private final IconInfo iconInfo;

    public ButtonRecord(final String label, final int image) {
        this.label = label;
        this.iconInfo = new IconInfo(image);
    }

    public final String getLabel() {
        return this.label;
    }

    public final IconInfo getIconInfo() {
        return this.iconInfo;
    }

    /** The row's icon, a drawable resource. */
    public static final class IconInfo {
        private final int image;

        IconInfo(final int image) {
            this.image = image;
        }

        public final int getImage() {
            return this.image;
        }
    }
}
