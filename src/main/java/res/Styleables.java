package res;

import de.zentedor.rwc.connect.R;

/** Styled attribute arrays. */
public final class Styleables {
    public static final int[] UiScDevicesOvItemDescriptionItemView = R.styleable.UiScDevicesOvItemDescriptionItemView;
    public static final int UiScDevicesOvItemDescriptionItemView_title = R.styleable.UiScDevicesOvItemDescriptionItemView_title;
    public static final int[] UiInvShBuildingDetailsSelectorView = R.styleable.UiInvShBuildingDetailsSelectorView;
    public static final int UiInvShBuildingDetailsSelectorView_title = R.styleable.UiInvShBuildingDetailsSelectorView_title;
    public static final int UiInvShBuildingDetailsSelectorView_useDecimals = R.styleable.UiInvShBuildingDetailsSelectorView_useDecimals;
    public static final int UiInvShBuildingDetailsSelectorView_decimals = R.styleable.UiInvShBuildingDetailsSelectorView_decimals;
    public static final int[] UiInvShContactPersonView = R.styleable.UiInvShContactPersonView;
    public static final int UiInvShContactPersonView_title = R.styleable.UiInvShContactPersonView_title;
    public static final int UiInvShContactPersonView_imeDone = R.styleable.UiInvShContactPersonView_imeDone;
    public static final int UiInvShContactPersonView_style = R.styleable.UiInvShContactPersonView_contactStyle;
    public static final int[] UiInvShTappingElementView = R.styleable.UiInvShTappingElementView;
    public static final int UiInvShTappingElementView_title = R.styleable.UiInvShTappingElementView_title;
    public static final int UiInvShTappingElementView_imeDone = R.styleable.UiInvShTappingElementView_imeDone;
    public static final int[] PLUS_MINUS_ATTRS = R.styleable.UiSelectorPlusMinusView;
    public static final int PLUS_MINUS_LISTENER_ID = R.styleable.UiSelectorPlusMinusView_listenerId;
    public static final int PLUS_MINUS_GRAVITY = R.styleable.UiSelectorPlusMinusView_android_gravity;
    public static final int[] PREVIOUS_NEXT_ATTRS = R.styleable.UiSelectionPreviousNextView;
    public static final int PREVIOUS_NEXT_TEXT = R.styleable.UiSelectionPreviousNextView_text;
    public static final int[] UiBarChartView = R.styleable.UiBarChartView;
    public static final int UiBarChartView_barSize = R.styleable.UiBarChartView_barSize;
    public static final int UiBarChartView_spacingFactor = R.styleable.UiBarChartView_spacingFactor;
    public static final int UiBarChartView_highlighted = R.styleable.UiBarChartView_highlighted;
    public static final int UiBarChartView_dimmed = R.styleable.UiBarChartView_dimmed;
    public static final int[] UiScDevicesOvPipesContainerView = R.styleable.UiScDevicesOvPipesContainerView;
    public static final int UiScDevicesOvPipesContainerView_highlighted = R.styleable.UiScDevicesOvPipesContainerView_highlighted;
    public static final int UiScDevicesOvPipesContainerView_stacked = R.styleable.UiScDevicesOvPipesContainerView_stacked;
    public static final int[] UiScDevicesOvPipesLeftView = R.styleable.UiScDevicesOvPipesLeftView;
    public static final int UiScDevicesOvPipesLeftView_color = R.styleable.UiScDevicesOvPipesLeftView_color;

    public static final int[] UiStatisticHygieneElementView = R.styleable.UiStatisticHygieneElementView;
    public static final int UiStatisticHygieneElementView_activated = R.styleable.UiStatisticHygieneElementView_activated;
}
