/*
 * Single-choice list dialog. It hands the options cursor to the builder as the list, scrolls
 * toward the cursor's position once the dialog is created, and can draw a one-pixel gray divider
 * between entries. Instances are rebuilt through the StateParcelable creator. The divider flag is
 * parcelled only for state saves.
 */
package de.zentedor.tools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ListView;

import core.ParcelUtil;
import cursors.OptionCursor;
import parcel.StateParcelable;

public final class SingleChoiceDialog extends BaseChoiceDialog
{
   public static final Parcelable.Creator<SingleChoiceDialog> CREATOR = new StateParcelable.StateCreator<SingleChoiceDialog>()
   {
      @Override
      public final SingleChoiceDialog[] newArray(int size)
      {
         return new SingleChoiceDialog[size];
      }
      
      @Override
      protected final SingleChoiceDialog create()
      {
         return new SingleChoiceDialog();
      }
   };

   private boolean showDivider = false;
   /**
    * Cursor position captured in setupCursor and used by configureDialog; -1 means nothing is
    * pending.
    */
   private int     pendingScrollPosition = -1;

   @Override
   protected final void configureDialog(AlertDialog dialog)
   {
      super.configureDialog(dialog);

      if(pendingScrollPosition >= 0)
      {
         final ListView list = dialog.getListView();
         if(list != null)
         {
            final int curSelected = list.getSelectedItemPosition();
            // Scrolling is skipped for position 0 and when the list already selects that position.
            // The pending value is cleared in every case, so a later configure does not repeat the
            // scroll.
            if(pendingScrollPosition != curSelected && pendingScrollPosition != 0)
            {
               list.smoothScrollToPosition(pendingScrollPosition);
            }
         }

         pendingScrollPosition = -1;
      }

      if(showDivider)
      {
         final ListView list = dialog.getListView();
         if(list != null)
         {
            list.setDivider(new ColorDrawable(Color.GRAY));
            list.setDividerHeight(1);
         }
      }
   }

   @Override
   protected final boolean setupCursor(Context context, AlertDialog.Builder builder, DialogInterface.OnClickListener listener, ChoiceState state)
   {
      OptionCursor cursor = state.getCursor(context);
      // The cursor's position at setup time is taken as the entry to scroll to.
      pendingScrollPosition = cursor.getPosition();

      builder.setCursor(cursor, listener, cursor.getLabelColumn());
      // Returning true makes the base show the dialog immediately.
      return true;
   }
   
   public final SingleChoiceDialog withDivider()
   {
      showDivider = true;
      return this;
   }
   
   @Override
   protected final void onCleanup()
   {
      // Cleared before the base cleanup, which also drops the cursor.
      pendingScrollPosition = -1;
      super.onCleanup();
   }

   @Override
   protected final void readParcel(Parcel parcel, boolean forState)
   {
      super.readParcel(parcel, forState);
      
      // Only state parcels carry the divider flag, and writeParcel follows the same rule so that
      // reads and writes stay aligned.
      if(forState)
      {
         showDivider = ParcelUtil.readBoolean(parcel);
      }
   }
   
   @Override
   protected final void writeParcel(Parcel parcel, boolean forState)
   {
      super.writeParcel(parcel, forState);
      
      if(forState)
      {
         ParcelUtil.writeBoolean(parcel, showDivider);
      }
   }
}
