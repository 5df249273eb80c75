/*
 * Draws the right-hand pipe chart as a row of area images growing leftwards from a fixed right
 * edge at paddingLeft + scaledWidth. applyUiData computes the desired size from uiData.count,
 * using the start image for the first slot when the type is 2 and the first kind is also 2, and
 * the middle image for every other slot. onDraw draws the slots from the last to the first while
 * moving the right edge left, so slot 0 is painted last and lies on top.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.zentedor.tools.ui.TabOrderViewGroup;

import res.Drawables;

import app.tree.TreeNode.PipeData;

public final class UiScDevicesOvPipesRightView extends UiBarChartBaseView {
   public UiScDevicesOvPipesRightView(Context context, AttributeSet attrs) {
      super(context, attrs);

      // Loads preview data during construction, as the left chart does.
      initLayout();
   }
   
   private final void initLayout() {
      applyPreviewData();
   }
   
   /**
    * Unlike the left chart, middle areas are not narrowed by spacing and gaps add no width. For
    * example, count 3, type 2 with kinds[0] 2, a start image 20 wide and a middle image 16 wide
    * give 20 + 2 × 16 = 52.
    */
   @Override
   final void applyUiData(PipeData uiData) {
      int desiredWidth = 0;
      int desiredHeight = 0;

      if (uiData != null) {
         // An empty kinds list yields a zero width even when count is positive.
         int count = uiData.kinds.size() > 0 ? uiData.count : 0;
         
         if (count > 0) {
            desiredHeight = Math.max(baseSize, 0);
            
            if (uiData.type == 2 && uiData.kinds.get(0) == uiData.type) {
               Drawable d = getAreaDrawableStart();
               if (d != null) {
                  int w = Math.max(innerSize, Math.max(d.getIntrinsicWidth(), 0));
                  if (w > 0)
                     desiredWidth += w;
               }
               
               count--;
            }
            
            if (count > 0) {
               Drawable d = getAreaDrawableMid();
               if (d != null) {
                  int w = Math.max(innerSize, Math.max(d.getIntrinsicWidth(), 0));
                  if (w > 0)
                     desiredWidth += (count * w);
               }
            }
         }
      }
      
      // Dimmed charts keep at least totalWidth of height even when empty.
      if (dimmed)
         desiredHeight = Math.max(totalWidth, desiredHeight);

      this.desiredWidth = desiredWidth;
      this.desiredHeight = desiredHeight;
   }

   @Override
   final int getAreaDrawableMidId() {
      return Drawables.pipes_right_area_mid;
   }
   
   @Override
   final int getAreaDrawableStartId() {
      return highlighted ? Drawables.pipes_right_area_start_highlighted : Drawables.pipes_right_area_start;
   }
   
   @Override
   protected final void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      if (canvas == null || uiData == null)
         return;

      int estWidth = getWidth() - TabOrderViewGroup.getHorizontalPadding(this);
      int estHeight = getHeight() - TabOrderViewGroup.getVerticalPadding(this);

      if (estWidth <= 0 || estHeight <= 0)
        return;

      float right = getPaddingLeft() + scaledWidth;
      float left = getPaddingLeft();
      
      float top = getPaddingTop();
      float bottom = top + estHeight;

      float width;
      
      Drawable d;
      
      // The loop runs over count, not the kinds list, so kinds only matters for choosing the start
      // image at c == 0.
      for (int c=uiData.count - 1; c >= 0; c--) {
         if (c == 0 && uiData.type == 2 && uiData.kinds.size() > 0 && uiData.kinds.get(0) == uiData.type) {
            d = getAreaDrawableStart();
            
            if (d == null)
               continue;
            
            width = Math.max(scaledInnerSize, Math.max(d.getIntrinsicWidth(), 0) * scale);

            if (width <= 0f)
               continue;

            if (!dimmed) {
               // Each image spans from the left padding to the current right edge, so later, lower
               // slots overdraw the earlier ones. The start image is skipped when dimmed but still
               // shifts the edge.
               d.setBounds((int) left, (int) top, (int) right, (int) bottom);
               d.draw(canvas);
            }
         }
         else {
            d = getAreaDrawableMid();
            
            if (d == null)
               continue;
            
            width = Math.max(scaledInnerSize, Math.max(d.getIntrinsicWidth(), 0) * scale);

            if (width <= 0f)
               continue;

            d.setBounds((int) left, (int) top, (int) right, (int) bottom);
            d.draw(canvas);
         }
         
         // Moves the edge left by the scaled slot width. Slots skipped by continue do not move it.
         right -= width;
      }
   }
}
