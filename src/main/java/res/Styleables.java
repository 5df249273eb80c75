/*
 * Republishes the generated attribute arrays and attribute indexes of the app's custom views under
 * other names, so views can read their XML attributes without naming the generated class directly.
 * Each int[] is the set of attributes one view declares, and each int after it is a position in
 * that array. Pass the array to Context.obtainStyledAttributes and use the index on the TypedArray
 * it returns. An index only means something against its own array, so dataView must be read with
 * the dataView indexes and never with another view's array.
 */
package res;

import de.zentedor.rwc.connect.R;

/** Styled attribute arrays. */
public final class Styleables {
    /**
     * Attributes of the devices overview description item; its only index picks the title.
     */
    public static final int[] UiScDevicesOvItemDescriptionItemView = R.styleable.UiScDevicesOvItemDescriptionItemView;
    public static final int UiScDevicesOvItemDescriptionItemView_title = R.styleable.UiScDevicesOvItemDescriptionItemView_title;
    /**
     * The building details selector reads a title plus useDecimals and decimals, all positions in
     * this one array.
     */
    public static final int[] UiInvShBuildingDetailsSelectorView = R.styleable.UiInvShBuildingDetailsSelectorView;
    public static final int UiInvShBuildingDetailsSelectorView_title = R.styleable.UiInvShBuildingDetailsSelectorView_title;
    public static final int UiInvShBuildingDetailsSelectorView_useDecimals = R.styleable.UiInvShBuildingDetailsSelectorView_useDecimals;
    public static final int UiInvShBuildingDetailsSelectorView_decimals = R.styleable.UiInvShBuildingDetailsSelectorView_decimals;
    /**
     * The contact person view reads title, imeDone and a style attribute from this array.
     */
    public static final int[] UiInvShContactPersonView = R.styleable.UiInvShContactPersonView;
    public static final int UiInvShContactPersonView_title = R.styleable.UiInvShContactPersonView_title;
    public static final int UiInvShContactPersonView_imeDone = R.styleable.UiInvShContactPersonView_imeDone;
    /**
     * The field is named _style but points at the contactStyle attribute, so a view reading it
     * gets the contactStyle value.
     */
    public static final int UiInvShContactPersonView_style = R.styleable.UiInvShContactPersonView_contactStyle;
    /**
     * The tapping element view reads title and imeDone from its own array, separate from the
     * contact person indexes.
     */
    public static final int[] UiInvShTappingElementView = R.styleable.UiInvShTappingElementView;
    public static final int UiInvShTappingElementView_title = R.styleable.UiInvShTappingElementView_title;
    public static final int UiInvShTappingElementView_imeDone = R.styleable.UiInvShTappingElementView_imeDone;
    /**
     * The plus-minus selector's array and indexes use constant-style names; the gravity index is
     * the position of the platform android:gravity attribute inside this view's set.
     */
    public static final int[] PLUS_MINUS_ATTRS = R.styleable.UiSelectorPlusMinusView;
    public static final int PLUS_MINUS_LISTENER_ID = R.styleable.UiSelectorPlusMinusView_listenerId;
    public static final int PLUS_MINUS_GRAVITY = R.styleable.UiSelectorPlusMinusView_android_gravity;
    /**
     * The previous-next selection view has one attribute, its text.
     */
    public static final int[] PREVIOUS_NEXT_ATTRS = R.styleable.UiSelectionPreviousNextView;
    public static final int PREVIOUS_NEXT_TEXT = R.styleable.UiSelectionPreviousNextView_text;
    /**
     * The bar chart reads bar size, spacing factor and the highlighted and dimmed attributes, each
     * a position in UiBarChartView.
     */
    public static final int[] UiBarChartView = R.styleable.UiBarChartView;
    public static final int UiBarChartView_barSize = R.styleable.UiBarChartView_barSize;
    public static final int UiBarChartView_spacingFactor = R.styleable.UiBarChartView_spacingFactor;
    public static final int UiBarChartView_highlighted = R.styleable.UiBarChartView_highlighted;
    public static final int UiBarChartView_dimmed = R.styleable.UiBarChartView_dimmed;
    /**
     * The pipes container reads highlighted and stacked; its highlighted index differs from the
     * bar chart's even though the names match.
     */
    public static final int[] UiScDevicesOvPipesContainerView = R.styleable.UiScDevicesOvPipesContainerView;
    public static final int UiScDevicesOvPipesContainerView_highlighted = R.styleable.UiScDevicesOvPipesContainerView_highlighted;
    public static final int UiScDevicesOvPipesContainerView_stacked = R.styleable.UiScDevicesOvPipesContainerView_stacked;
    /**
     * The left pipe view reads a single colour attribute.
     */
    public static final int[] UiScDevicesOvPipesLeftView = R.styleable.UiScDevicesOvPipesLeftView;
    public static final int UiScDevicesOvPipesLeftView_color = R.styleable.UiScDevicesOvPipesLeftView_color;
    /**
     * The unlock code view's array and its title and subtitle indexes, under lower-case field
     * names.
     */
    public static final int[] unlockCodeView = R.styleable.UiQrBonusUnlockCodeView;
    public static final int unlockCodeViewTitle = R.styleable.UiQrBonusUnlockCodeView_title;
    public static final int unlockCodeViewSubtitle = R.styleable.UiQrBonusUnlockCodeView_subtitle;
    /**
     * The registration data view's array; each dataView index below is one attribute of that view,
     * all read from the same TypedArray.
     */
    public static final int[] dataView = R.styleable.UiQrBonusRegistrationDataView;
    public static final int dataViewTitle = R.styleable.UiQrBonusRegistrationDataView_title;
    public static final int dataViewCompany = R.styleable.UiQrBonusRegistrationDataView_regCompany;
    public static final int dataViewFirstname = R.styleable.UiQrBonusRegistrationDataView_regFirstname;
    public static final int dataViewSurname = R.styleable.UiQrBonusRegistrationDataView_regSurname;
    public static final int dataViewPhone = R.styleable.UiQrBonusRegistrationDataView_regPhone;
    public static final int dataViewFax = R.styleable.UiQrBonusRegistrationDataView_regFax;
    public static final int dataViewEmail = R.styleable.UiQrBonusRegistrationDataView_regEmail;
    public static final int dataViewEmailRepeat = R.styleable.UiQrBonusRegistrationDataView_regEmailRepeat;
    public static final int dataViewLoginName = R.styleable.UiQrBonusRegistrationDataView_regLoginName;
    public static final int dataViewPassword = R.styleable.UiQrBonusRegistrationDataView_regPassword;
    public static final int dataViewPasswordRepeat = R.styleable.UiQrBonusRegistrationDataView_regPasswordRepeat;
    public static final int dataViewAddressTitle = R.styleable.UiQrBonusRegistrationDataView_regAddressTitle;
    public static final int dataViewAddOnAddress = R.styleable.UiQrBonusRegistrationDataView_regAddOnAddress;
    /**
     * Three error attributes, each with its own index in the same array.
     */
    public static final int dataViewFirstError = R.styleable.UiQrBonusRegistrationDataView_regFirstError;
    public static final int dataViewSecondError = R.styleable.UiQrBonusRegistrationDataView_regSecondError;
    public static final int dataViewThirdError = R.styleable.UiQrBonusRegistrationDataView_regThirdError;
    /**
     * The registration confirm view reads button text, message and a result action.
     */
    public static final int[] confirmView = R.styleable.UiQrBonusRegistrationConfirmView;
    public static final int confirmViewButtonText = R.styleable.UiQrBonusRegistrationConfirmView_regButtonText;
    public static final int confirmViewMessage = R.styleable.UiQrBonusRegistrationConfirmView_regMessage;
    public static final int confirmViewResultAction = R.styleable.UiQrBonusRegistrationConfirmView_regResultAction;

    /**
     * The hygiene element view reads one activated attribute.
     */
    public static final int[] UiStatisticHygieneElementView = R.styleable.UiStatisticHygieneElementView;
    public static final int UiStatisticHygieneElementView_activated = R.styleable.UiStatisticHygieneElementView_activated;
}
