package res;

import de.zentedor.rwc.connect.R;

/** Custom view attributes. */
public final class Styleable {
    public static final int[] TabOrderViewGroup = R.styleable.TabOrderViewGroup;
    public static final int TabOrderViewGroup_tabOrderBegin = R.styleable.TabOrderViewGroup_tabOrderBegin;
    public static final int TabOrderViewGroup_decoration = R.styleable.TabOrderViewGroup_decoration;
    public static final int TabOrderViewGroup_decorationStyle = R.styleable.TabOrderViewGroup_decorationStyle;
    public static final int TabOrderViewGroup_decorationOptions = R.styleable.TabOrderViewGroup_decorationOptions;
    public static final int[] CsTextView = R.styleable.CsTextView;
    public static final int CsTextView_text = R.styleable.CsTextView_text;
    public static final int CsTextView_textCaseType = R.styleable.CsTextView_textCaseType;
    public static final int CsTextView_unit = R.styleable.CsTextView_unit;
    public static final int CsTextView_showZeroValue = R.styleable.CsTextView_showZeroValue;
    public static final int CsTextView_localizedOutput = R.styleable.CsTextView_localizedOutput;
    public static final int CsTextView_decimals = R.styleable.CsTextView_decimals;
    public static final int CsTextView_appendColon = R.styleable.CsTextView_appendColon;
    public static final int CsTextView_prefix = R.styleable.CsTextView_prefix;
    public static final int CsTextView_suffix = R.styleable.CsTextView_suffix;
    public static final int CsTextView_textType = R.styleable.CsTextView_textType;
    public static final int CsTextView_textArray = R.styleable.CsTextView_textArray;
    public static final int CsTextView_separator = R.styleable.CsTextView_separator;
    public static final int[] CsSimpleRowView = R.styleable.CsSimpleRowView;
    public static final int CsSimpleRowView_title = R.styleable.CsSimpleRowView_title;
    public static final int CsSimpleRowView_subline = R.styleable.CsSimpleRowView_subline;
    public static final int CsSimpleRowView_titleTint = R.styleable.CsSimpleRowView_titleTint;
    public static final int CsSimpleRowView_sublineTint = R.styleable.CsSimpleRowView_sublineTint;
    public static final int CsSimpleRowView_image = R.styleable.CsSimpleRowView_image;
    public static final int CsSimpleRowView_arrowImage = R.styleable.CsSimpleRowView_arrowImage;
    public static final int CsSimpleRowView_background = R.styleable.CsSimpleRowView_android_background;
    public static final int CsSimpleRowView_titleBold = R.styleable.CsSimpleRowView_titleBold;
    public static final int CsSimpleRowView_arrowWidth = R.styleable.CsSimpleRowView_arrowWidth;
    public static final int CsSimpleRowView_arrowHeight = R.styleable.CsSimpleRowView_arrowHeight;
    public static final int CsSimpleRowView_backAllColor = R.styleable.CsSimpleRowView_backAllColor;
    public static final int CsSimpleRowView_paddingLeft = R.styleable.CsSimpleRowView_android_paddingLeft;
    public static final int CsSimpleRowView_paddingTop = R.styleable.CsSimpleRowView_android_paddingTop;
    public static final int CsSimpleRowView_paddingRight = R.styleable.CsSimpleRowView_android_paddingRight;
    public static final int CsSimpleRowView_paddingBottom = R.styleable.CsSimpleRowView_android_paddingBottom;
    public static final int CsSimpleRowView_padding = R.styleable.CsSimpleRowView_android_padding;
    public static final int[] LoadingLayout = R.styleable.LoadingLayout;
    public static final int LoadingLayout_overlay = R.styleable.LoadingLayout_overlay;
    public static final int LoadingLayout_progressStyle = R.styleable.LoadingLayout_progressStyle;
    public static final int LoadingLayout_margin = R.styleable.LoadingLayout_margin;
    public static final int LoadingLayout_marginLeft = R.styleable.LoadingLayout_marginLeft;
    public static final int LoadingLayout_marginTop = R.styleable.LoadingLayout_marginTop;
    public static final int LoadingLayout_marginRight = R.styleable.LoadingLayout_marginRight;
    public static final int LoadingLayout_marginBottom = R.styleable.LoadingLayout_marginBottom;
    public static final int LoadingLayout_isLoading = R.styleable.LoadingLayout_isLoading;
    public static final int LoadingLayout_insets = R.styleable.LoadingLayout_insets;
    public static final int LoadingLayout_insetsRes = R.styleable.LoadingLayout_insetsRes;
    public static final int[] INSETS_LAYOUT_ATTRS = R.styleable.InsetsLayout;
    public static final int INSETS_END = R.styleable.InsetsLayout_insetsRes;
    public static final int[] STYLED_LAYOUT_ATTRS = R.styleable.StyledConstraintLayout;
    public static final int DECORATOR_INDEX = R.styleable.StyledConstraintLayout_decoration;
    public static final int DECORATOR_START = R.styleable.StyledConstraintLayout_decorationStyle;
    public static final int DECORATOR_END = R.styleable.StyledConstraintLayout_decorationOptions;
}
