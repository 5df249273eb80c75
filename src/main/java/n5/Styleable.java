package n5;

import de.zentedor.rwc.connect.R;

/** Attributes of the details button row. */
public final class Styleable {
    public static final int[] a = R.styleable.UiDetailsButtonView;
    public static final int b = R.styleable.UiDetailsButtonView_title;
}
