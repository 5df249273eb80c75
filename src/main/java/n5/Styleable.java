/*
 * Exposes the attribute sets of three custom views from the generated R class. Each int[] lists
 * one view's attributes for obtainStyledAttributes. Each int beside it is the index of one
 * attribute in the TypedArray that call returns, so an index must be used with the array of the
 * same view.
 */
package n5;

import de.zentedor.rwc.connect.R;

/** Custom view attributes. */
public final class Styleable {
    public static final int[] UiInfoableButtonView = R.styleable.UiInfoableButtonView;
    public static final int UiInfoableButtonView_colorSet = R.styleable.UiInfoableButtonView_colorSet;
    public static final int UiInfoableButtonView_iconType = R.styleable.UiInfoableButtonView_iconType;
    public static final int UiInfoableButtonView_infoButtonStyle = R.styleable.UiInfoableButtonView_infoButtonStyle;
    public static final int UiInfoableButtonView_infoableText = R.styleable.UiInfoableButtonView_infoableText;
    public static final int[] UiLoginView = R.styleable.UiLoginView;
    public static final int UiLoginView_loginTitle = R.styleable.UiLoginView_loginTitle;
    public static final int[] UiDetailsButtonView = R.styleable.UiDetailsButtonView;
    public static final int UiDetailsButtonView_title = R.styleable.UiDetailsButtonView_title;
}
