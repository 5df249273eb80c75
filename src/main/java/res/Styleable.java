package res;

import de.zentedor.rwc.connect.R;

/** Custom view attributes. */
public final class Styleable {
    public static final int[] TabOrderViewGroup = R.styleable.TabOrderViewGroup;
    public static final int TabOrderViewGroup_tabOrderBegin = R.styleable.TabOrderViewGroup_tabOrderBegin;
    public static final int TabOrderViewGroup_decoration = R.styleable.TabOrderViewGroup_decoration;
    public static final int TabOrderViewGroup_decorationStyle = R.styleable.TabOrderViewGroup_decorationStyle;
    public static final int TabOrderViewGroup_decorationOptions = R.styleable.TabOrderViewGroup_decorationOptions;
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
}
