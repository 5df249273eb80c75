/*
 * Wraps a content area between a left and a right pipe bar chart, both found in its own inflated
 * layout, and routes children declared in XML into that area. readAttributes sets the highlighted
 * and stacked flags on both charts, selects the border drawable id and only then sets layoutReady,
 * so addView calls made during inflation reach the superclass and later ones go to the area
 * container. setUiData pushes the same pipe data to both charts and picks the area background from
 * the data's count and type.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import java.util.concurrent.atomic.AtomicReference;

import core.Log;

import res.Colors;
import res.Drawables;
import res.Strings;
import res.Styleables;
import res.ViewIds;

import app.tree.TreeNode.PipeData;

public final class UiScDevicesOvPipesContainerView extends CsLayoutView {
   private static final int[] styleAttrs = Styleables.UiScDevicesOvPipesContainerView;

   private UiBarChartBaseView leftView = null;
   private UiBarChartBaseView rightView = null;
   private ViewGroup areaContainer = null;

   /**
    * Read from the stacked attribute. In setUiData it decides whether a single item of type 2
    * counts as content.
    */
   protected boolean stacked = false;
   
   private boolean layoutReady = false;
   private int areaBrdId = 0;
   /**
    * Created lazily on first use. The id it loads is fixed once readAttributes has run, so a later
    * change of highlighted would not reach an already loaded drawable.
    */
   private AtomicReference<Drawable> areaBrdDrawable = null;
   private Drawable areaContentDrawable = null;
   
   public UiScDevicesOvPipesContainerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      
      readAttributes(readViewStyledArray(attrs, styleAttrs));
   }

   /**
    * Applies the attributes to both charts. In the layout editor it feeds preview data so that the
    * pipes render without a device.
    */
   private final void readAttributes(TypedArray ta) {
      boolean highlighted = false;

      if (ta != null)
         try {
            final int cc = ta.getIndexCount();
            int index;

            for (int si=0; si < cc; si++) {
               index = ta.getIndex(si);

               if (index == Styleables.UiScDevicesOvPipesContainerView_highlighted)
                  highlighted = ta.getBoolean(index, highlighted);
               else
               if (index == Styleables.UiScDevicesOvPipesContainerView_stacked)
                  stacked = ta.getBoolean(index, highlighted);
               else
               if (Log.enabled)
                  Log.debug(this, "Unhandled Index: " + index);
            }

         } finally {
            ta.recycle();
         }

      View root = getViewGroup();

      leftView = root.findViewById(ViewIds.pipes_left);
      rightView = root.findViewById(ViewIds.pipes_right);
      areaContainer = root.findViewById(ViewIds.pipes_area);
      areaBrdId = highlighted ? Drawables.pipes_area_brd_highlighted : Drawables.pipes_area_brd;
      
      if (leftView != null)
         leftView.setFlags(highlighted, stacked);
      
      if (rightView != null)
         rightView.setFlags(highlighted, stacked);
      
      // Set only after the child views are found. Until then, addView falls back to the
      // superclass, which is how the view's own layout gets attached.
      layoutReady = true;

      if (isInEditMode())
         setUiData(UiBarChartBaseView.createPreviewData());
   }

   private final Drawable getAreaBrdDrawable() {
      if (areaBrdDrawable == null)
         areaBrdDrawable = new AtomicReference<Drawable>(ViewUtils.loadDrawable(getContext(), areaBrdId));
      
      return areaBrdDrawable.get();
   }
   
   private final Drawable getAreaContentDrawable() {
      if (areaContentDrawable == null)
         areaContentDrawable = new ColorDrawable(ViewUtils.getColor(getContext(), Colors.pipes_area_content));
      
      return areaContentDrawable;
   }

   @Override
   public final void addView(View child, int index, ViewGroup.LayoutParams params) {
      // Once the layout is ready, children go into the area container. A non-negative index is
      // shifted down by one there, and negative indices are passed through.
      if (layoutReady && areaContainer != null)
         areaContainer.addView(child, index >= 0 ? index - 1 : index, params);
      else
         super.addView(child, index, params);
   }

   @Override
   protected final int getLayoutId() {
      return Strings.ui_sc_devices_ov_pipes_container;
   }

   /**
    * uiData must not be null: it is read directly for the background decision after being handed
    * to the charts.
    */
   public final void setUiData(PipeData uiData) {
      if (leftView != null)
         leftView.setUiData(uiData);
      
      if (rightView != null)
         rightView.setUiData(uiData);
      
      // For example, count 2 always has items. Count 1 has items unless the view is stacked and
      // the type is 2, and count 0 never has items, which clears the background.
      boolean hasItems = (uiData.count > 1) || (uiData.count > 0 && (!stacked || uiData.type != 2));
      
      if (areaContainer != null)
         areaContainer.setBackgroundDrawable(
               !hasItems
                  ? null 
                  : 
               uiData.type == 2
                  ? getAreaBrdDrawable()
                  : getAreaContentDrawable()
         );
   }
}
