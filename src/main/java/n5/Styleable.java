package n5;

import de.zentedor.rwc.connect.R;

/** Custom view attributes. */
public final class Styleable {
    public static final int[] c = R.styleable.UiInfoableButtonView;
    public static final int d = R.styleable.UiInfoableButtonView_colorSet;
    public static final int e = R.styleable.UiInfoableButtonView_iconType;
    public static final int f = R.styleable.UiInfoableButtonView_infoButtonStyle;
    public static final int g = R.styleable.UiInfoableButtonView_infoableText;
    public static final int[] s = R.styleable.UiLoginView;
    public static final int t = R.styleable.UiLoginView_loginTitle;
    public static final int[] a = R.styleable.UiDetailsButtonView;
    public static final int b = R.styleable.UiDetailsButtonView_title;
}
