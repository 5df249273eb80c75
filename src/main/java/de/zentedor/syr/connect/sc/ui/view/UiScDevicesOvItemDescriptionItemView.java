/*
 * Shows one titled row with an optional value text below or beside the title. The title comes from
 * a styled attribute, or from a preview string in the layout editor, and is kept in titleText so
 * that setAdditionalTitleText can rebuild the title later. The value setters format numbers,
 * optionally with units, and write them into the value view. setItem(int) hides the value view and
 * setItem(DescriptionItem) shows it again, so callers that switch between the two modes rely on
 * that toggle.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import core.Log;

import res.Ids;
import res.Strings;
import res.Styleables;
import res.ViewIds;

import b5.DescriptionItem;
import g5.UnitConverter;

import util.StringUtils;

public final class UiScDevicesOvItemDescriptionItemView extends CsLayoutView {
   private static final int[] styleAttrs = Styleables.UiScDevicesOvItemDescriptionItemView;

   private TextView titleView;
   private TextView valueView = null;
   private String titleText = null;

   public UiScDevicesOvItemDescriptionItemView(Context context) {
      super(context);
      
      readAttributes(readViewStyledArrayNoSet(styleAttrs));
   }

   public UiScDevicesOvItemDescriptionItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
      
      readAttributes(readViewStyledArray(attrs, styleAttrs));
   }

   /**
    * Reads only the title attribute and recycles the array in a finally block. It then looks up
    * the child views, so this must run after the layout is inflated by the superclass constructor.
    */
   private final void readAttributes(TypedArray ta) {
      // Reset so that a missing attribute leaves no stale title.
      titleText = null;

      if (ta != null)
         try {
            final int cc = ta.getIndexCount();
            int index;

            for (int si=0; si < cc; si++) {
               index = ta.getIndex(si);

               if (index == Styleables.UiScDevicesOvItemDescriptionItemView_title)
                  titleText = ta.getString(index);
               else
               if (Log.enabled)
                  Log.debug(this, "Unhandled Index: " + index);
            }

         } finally {
            ta.recycle();
         }

      // In the layout editor an untitled row gets a preview title so that it stays visible.
      if (titleText == null && isInEditMode())
         titleText = getResourceString(Ids.item_description_preview_title);

      titleView = (TextView) findChildView(ViewIds.item_description_title);
      valueView = (TextView) findChildView(ViewIds.item_description_value);

      ViewUtils.setText(titleView, titleText);
   }

   /**
    * When showZero is true and the value is exactly 0, this returns the no-value resource string
    * instead of a number. Otherwise the unit, if present, is appended after a space, for example
    * the formatted number followed by " bar".
    */
   private final String formatValue(double value, int digits, String unit, boolean showZero) {
      if (showZero && value == 0d)
         return getResourceString(Ids.item_description_no_value);

      String valStr = StringUtils.formatDouble(value, digits, true);

      if (StringUtils.isEmpty(unit))
         return valStr;
      else
         return valStr + " " + unit;
   }

   /**
    * Integer form of formatValue with the same zero and unit rules.
    */
   private final String formatIntValue(int value, String unit, boolean showZero) {
      if (showZero && value == 0)
         return getResourceString(Ids.item_description_no_value);

      String valStr = StringUtils.formatInt(value);

      if (StringUtils.isEmpty(unit))
         return valStr;
      else
         return valStr + " " + unit;
   }

   /**
    * Combines a text value with its unit. An empty value gives the no-value string when showZero
    * is set and an empty string otherwise, and an empty unit gives the value alone, for example
    * "12" and "l" give "12 l".
    */
   private final String joinValues(String leftValue, String rightValue, boolean showZero) {
      if (StringUtils.isEmpty(leftValue))
         return showZero ? getResourceString(Ids.item_description_no_value) : "";
      else
      if (StringUtils.isEmpty(rightValue))
         return leftValue;
      else
         return leftValue + " " + rightValue;
   }


   /**
    * Builds the title from the stored base title without changing it, so repeated calls do not
    * stack. For example, "Pressure" with "max" gives "Pressure (max)", and an empty extra text
    * restores "Pressure".
    */
   public final void setAdditionalTitleText(String additionalText) {
      String t;

      if (StringUtils.isEmpty(additionalText))
         t = titleText;
      else
      if (StringUtils.isEmpty(titleText))
         t = additionalText;
      else
         t = titleText + " (" + additionalText + ")";

      ViewUtils.setText(titleView, t);
   }

   /**
    * Replaces the title with a resource text and hides the value view. The stored titleText is
    * left unchanged, so a later setAdditionalTitleText brings the original title back.
    */
   public final void setItem(int textId) {
      ViewUtils.setTextRes(titleView, textId);
      ViewUtils.setVisible(valueView, false);
   }

   public final void setItem(DescriptionItem item) {
      // The value view is made visible again here because setItem(int) may have hidden it.
      ViewUtils.setVisible(valueView, true);

      // A null item passes resource id 0 and null text to the views.
      ViewUtils.setTextRes(titleView, item == null ? 0 : item.getTextResId());
      ViewUtils.setText(valueView, item == null ? null : item.getText());
   }
   
   public final void setFormattedValue(double value, int digits, String unit, boolean showZero) {
      ViewUtils.setText(valueView, formatValue(value, digits, unit, showZero));
   }

   // Shows the formatted value and the text value separated by a slash.
   public final void setRangeValue(
      double leftValue, int leftDigits, String leftUnit, boolean leftShowZero,
      String rightValue, String rightUnit, boolean rightShowZero) {

      String leftValueStr = formatValue(leftValue, leftDigits, leftUnit, leftShowZero);
      String rightValueStr = joinValues(rightValue, rightUnit, rightShowZero);
      // The slash is always inserted, so an empty right side still ends the text with "/".
      ViewUtils.setText(valueView, leftValueStr + "/" + rightValueStr);
   }

   // Shows both formatted values separated by a slash.
   public final void setDoubleRangeValue(
      double leftValue, int leftDigits, String leftUnit, boolean leftShowZero,
      double rightValue, int rightDigits, String rightUnit, boolean rightShowZero) {

      String leftValueStr = formatValue(leftValue, leftDigits, leftUnit, leftShowZero);
      String rightValueStr = formatValue(rightValue, rightDigits, rightUnit, rightShowZero);
      ViewUtils.setText(valueView, leftValueStr + "/" + rightValueStr);
   }

   public final void setIntValue(int value, String unit, boolean showZero) {
      ViewUtils.setText(valueView, formatIntValue(value, unit, showZero));
   }

   // Converts the value into the current unit before showing it.
   public final void setUnitValue(int value, boolean showZero) {
      // The converter is built from a supplier of this view's context. Both the converted number
      // and the unit name come from it.
      UnitConverter units = UnitConverter.of(this::getContext);
      String unit = getResourceString(units.getNameResId());
      setIntValue(units.convert(value), unit, showZero);
   }

   @Override
   protected final int getLayoutId() {
      return Strings.ui_sc_devices_ov_item_description_item;
   }
}
