/*
 * Shows one info row for each action of an item source, or a single row for a single item, inside
 * this layout's view group. The public setters pass the shared infoItems list to a binder, which
 * first calls setItemCount to match the number of row views to the number of entries and then
 * binds only as many rows as that call reports. Rows are reused across calls: extra rows are
 * hidden rather than removed, and new rows are created only when the list is too short.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import res.Strings;

import app.action.ItemDescriptor;
import app.action.ItemSource;

public final class UiScDevicesOvInfosView extends CsLayoutView {
   /**
    * Row views in the order they sit in the parent; this list only grows and is reused on every
    * bind.
    */
   private final List<UiItemListView> infoItems = new ArrayList<UiItemListView>();

   public UiScDevicesOvInfosView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Hides rows from index count onward, shows the first min(count, size), and creates rows until
    * size reaches count. Returns how many rows may be bound. For example, 2 rows and 5 requested
    * shows both, appends 3 new ones and returns 5, while 4 rows and 1 requested hides 3 and
    * returns 1.
    */
   private final int setItemCount(int count, List<UiItemListView> items) {
      int size = items.size();
      for (int i = count; i < size; i++)
         ViewUtils.setVisible(items.get(i), false);
      
      int c = Math.min(count, size);
      for (int i = 0; i < c; i++)
         ViewUtils.setVisible(items.get(i), true);
      
      int result = count;
      
      if (size > count)
         result = count;
      else
      if (size < count) {
         Context context = getContext();
         ViewGroup parent = getViewGroup();
         // Without a parent view group no rows can be created, so only the existing rows are
         // reported as usable.
         if (parent == null)
            return Math.min(size, count);
         
         while (size < count) {
            UiItemListView itemView = new UiItemListView(context);
            parent.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            items.add(itemView);
            size++;
         }
      }
      
      return result;
   }

   private final void bindItems(ItemSource<?> group, List<UiItemListView> items, UiInfoableButtonView.OnInfoClickListener infoCl) {
      List<?> actions = group.getActions();
      // The returned count, not actions.size(), bounds the loop, so a missing parent never causes
      // a read past the end of the list.
      int c = setItemCount(actions.size(), items);
      for (int i = 0; i < c; i++)
         items.get(i).bindItems(group, (ItemDescriptor) actions.get(i), infoCl);
   }

   private final void bindItem(ItemDescriptor action, List<UiItemListView> items, UiInfoableButtonView.OnInfoClickListener infoCl) {
      // Requests exactly one row. Any other rows are hidden, and the single row is bound with a
      // null group.
      int c = setItemCount(1, items);
      for (int i = 0; i < c; i++)
         items.get(i).bindItems(null, action, infoCl);
   }

   @Override
   protected int getLayoutId() {
      return Strings.ui_sc_devices_ov_infos;
   }

   public final void setItems(ItemSource<?> group, UiInfoableButtonView.OnInfoClickListener infoCl) {
      bindItems(group, infoItems, infoCl);
   }

   public final void setItem(ItemDescriptor action, UiInfoableButtonView.OnInfoClickListener infoCl) {
      bindItem(action, infoItems, infoCl);
   }
}
