/*
 * Draws the left-hand pipe chart. Bars for each entry of uiData.kinds run from the right edge
 * inward, and area images make up the start and middle of the pipe run. applyUiData turns the pipe
 * data into the desired width and height that the base class uses for measuring. onDraw then walks
 * the kinds list in reverse, moving a left cursor to the right for each entry, and draws the
 * highlighted connector rectangle last so that it lies on top of area images drawn later in the
 * loop. Shared scale values such as scaledWidth, minSize and centerOffset come from the base
 * class.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.zentedor.tools.ui.TabOrderViewGroup;

import core.Log;

import res.Drawables;
import res.Styleables;

import app.tree.TreeNode.PipeData;

public final class UiScDevicesOvPipesLeftView extends UiBarChartBaseView {
   private static final int[] styleAttrs = Styleables.UiScDevicesOvPipesLeftView;

   /**
    * One fill paint shared by every bar and the connector rectangle.
    */
   private final Paint paint = new Paint();
   /**
    * Reused between draws to avoid allocating during onDraw. Only one active rectangle can exist
    * per frame.
    */
   private RectF rect = null;

   public UiScDevicesOvPipesLeftView(Context context, AttributeSet attrs) {
      super(context, attrs);

      readAttributes(obtainViewAttributes(attrs, styleAttrs));
   }

   private final void readAttributes(TypedArray ta) {
      int color = 0;

      if (ta != null)
         try {
            final int cc = ta.getIndexCount();
            int index;

            for (int si=0; si < cc; si++) {
               index = ta.getIndex(si);

               if (index == Styleables.UiScDevicesOvPipesLeftView_color)
                  color = ta.getColor(index, color);
               else
               if (Log.enabled)
                  Log.debug(this, "Unhandled Index: " + index);
            }

         } finally {
            ta.recycle();
         }

      // A colour of 0, whether missing or transparent, falls back to blue so that the bars stay
      // visible.
      if (color == 0)
         color = Color.BLUE;

      paint.setColor(color);
      paint.setStyle(Paint.Style.FILL);

      // Runs after the paint is configured, so preview sizing and drawing use the final colour.
      applyPreviewData();
   }

   private final RectF obtainRect() {
      if (rect == null)
         rect = new RectF();
      else
         rect.setEmpty();

      return rect;
   }
   
   /**
    * Width is the sum of the gap widths, one start area if kinds[0] is 2, and the remaining middle
    * areas, each reduced by spacing when gaps exist. For example, gapCount 1, totalWidth 10, count
    * 3, a start area 20 wide, a middle area 16 wide and spacing 4 give 10 + 20 + 2 × 12 = 54.
    */
   @Override
   final void applyUiData(PipeData uiData) {
      int desiredWidth = 0;
      int desiredHeight = 0;

      if (uiData != null && uiData.kinds.size() > 0) {
         desiredHeight = Math.max(baseSize, 0);
         
         int count = uiData.count;
         
         if (uiData.gapCount > 0)
            desiredWidth += (uiData.gapCount * totalWidth);

         if (count > 0) {
            if (uiData.kinds.get(0) == 2) { // Start-Area included
               // When the first kind is an area but the type is not 2, the middle image's width is
               // used for that first slot.
               Drawable d = uiData.type == 2 ? getAreaDrawableStart() : getAreaDrawableMid();
               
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
                  // Gaps overlap the middle areas by spacing, so each middle slot is narrowed. A
                  // result of 0 or less contributes nothing.
                  w -= (uiData.gapCount > 0) ? spacing : 0;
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
      return Drawables.pipes_left_area_mid;
   }

   @Override
   final int getAreaDrawableStartId() {
      return highlighted ? Drawables.pipes_left_area_start_highlighted : Drawables.pipes_left_area_start;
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

      // Starting at estWidth minus scaledWidth right-aligns the scaled content inside the padding,
      // so the bars hug the container on the right.
      float left = getPaddingLeft() + (estWidth - scaledWidth);
      float right = getWidth() - getPaddingRight();
      
      float top = getPaddingTop();
      float bottom = top + estHeight;

      float width;
      
      RectF activeRect = null;

      Drawable d;
      
      // Only the bar at this index can be drawn as the active one with a connector.
      final int lastIndex = uiData.getLeadingIndex();
      
      // Walks the kinds from last to first, so the last entry is drawn at the far left and index 0
      // ends nearest the right edge.
      for (int i=uiData.kinds.size() - 1; i >= 0; i--) {
         int kind = uiData.kinds.get(i);

         switch (kind) {
            // Kind 0 is a bar minSize wide with centerOffset on each side. The cursor advances by
            // the full slot even when maxSize is 0 and nothing is drawn.
            case 0:
               left += centerOffset;
               width = minSize;
               
               float oldRight = left + width;
               
               if (maxSize > 0f) {
                  RectF ar = null;
                  float arTop;
                  
                  if (i == lastIndex && !dimmed) {
                     // Centres a band of height minSize vertically. For example, estHeight 40 and
                     // minSize 10 give arTop = top + 15.
                     arTop = top + (estHeight - Math.min(estHeight, minSize)) / 2f;
                     float arBottom = Math.min(bottom, arTop + minSize);
                     
                     switch(uiData.mode) {
                        // Mode 1 draws the bar only down to the band's bottom and keeps a
                        // connector from the bar to the right edge. For type 2, nothing is drawn
                        // at all.
                        case 1:
                           if (uiData.type != 2) {
                              canvas.drawRect(left, top, oldRight, arBottom, paint);

                              ar = obtainRect();
                              ar.set(oldRight, arTop, right, arBottom);
                           }
                           break;
                           
                        // Mode 2 draws a full-height bar and adds the connector only when the type
                        // is not 2.
                        case 2:
                           canvas.drawRect(left, top, oldRight, bottom, paint);

                           if (uiData.type != 2) {
                              ar = obtainRect();
                              ar.set(oldRight, arTop, right, arBottom);
                           }
                           break;

                        default:
                           canvas.drawRect(left, top, oldRight, bottom, paint);
                           break;
                     }
                     
                  }
                  else
                     canvas.drawRect(left, top, oldRight, bottom, paint);
                  
                  if (ar != null)
                     activeRect = ar;
               }
               
               // Draw a right centerOffset
               left = oldRight + centerOffset;
               break;
               
            // Kind 1 reserves the space of a bar slot without drawing anything.
            case 1:
               left += (2f * centerOffset + minSize);
               break;
               
            case 2:
               
               // Only the first kind, and only for type 2, uses the start image. It is hidden when
               // dimmed, but its width still moves the cursor.
               if (i == 0 && uiData.type == kind) {
                  d = getAreaDrawableStart();
                  if (d == null)
                     continue;
                  
                  width = Math.max(scaledInnerSize, Math.max(d.getIntrinsicWidth(), 0) * scale);
                  
                  if (width <= 0f)
                     continue;
                  
                  if (!dimmed) {
                     // Bounds run to the right edge, not left + width, so each area image covers
                     // everything to its right that was drawn earlier.
                     d.setBounds((int) left, (int) top, (int) right, (int) bottom);
                     d.draw(canvas);
                  }
               }
               else {
                  d = getAreaDrawableMid();
                  if (d == null)
                     continue;
                  
                  // Middle areas after the first overlap the preceding slot by centerOffset.
                  width = Math.max(scaledInnerSize, Math.max(d.getIntrinsicWidth(), 0) * scale) - (i == 0 ? 0f : centerOffset);
                  
                  d.setBounds((int) left, (int) top, (int) right, (int) bottom);
                  d.draw(canvas);
                  
                  // A non-positive width skips the cursor advance, although the image has already
                  // been drawn.
                  if (width <= 0f)
                     continue;
               }
               
               left += width;
               break;
         }
      }

      // Drawn after the loop so that the connector is not covered by area images painted after its
      // bar.
      if (activeRect != null && !dimmed)
         canvas.drawRect(activeRect, paint);
   }

}
