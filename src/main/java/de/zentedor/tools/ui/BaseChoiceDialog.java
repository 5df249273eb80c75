/*
 * Provides the shared base for alert dialogs in which the user picks an entry from an OptionItem
 * list. The nested ChoiceState holds the options and a lazily built OptionCursor, and it writes
 * the options to a Parcel and reads them back after the superclass data. configureBuilder creates
 * one click listener and lets the subclass's setupCursor bind the cursor to the builder. It then
 * calls configureDialog on the created dialog. A click stores the index in the options and ends
 * the dialog, and onCleanup drops the cursor and the listener so the next build creates new ones.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;

import java.util.concurrent.atomic.AtomicBoolean;

import core.StateBundle;
import cursors.OptionCursor;
import app.wheel.OptionItem;
import q7.ParcelWriter;

public abstract class BaseChoiceDialog extends AlertDialogFragment<BaseChoiceDialog>
{
   protected static final class ChoiceState implements ParcelWriter
   {
      private OptionItem   choices = null;
      private OptionCursor cursorAdapter = null;

      /**
       * Returns -1 while no options are set; otherwise it returns whatever index the options
       * report as selected.
       */
      final int getSelection()
      {
         return choices != null ? choices.getSelectedIndex() : -1;
      }

      /**
       * Builds the cursor on first use from the current options and reuses it until reset clears
       * it, so setChoices alone does not rebuild an existing cursor.
       */
      final OptionCursor getCursor(Context context)
      {
         if(cursorAdapter == null)
         {
            cursorAdapter = new OptionCursor(context,choices);
         }
         return cursorAdapter;
      }

      final void setChecked(boolean checked)
      {
         if(choices != null)
         {
            // The flag is inverted here: enabling the items passes locked = false.
            OptionItem.setLocked(choices, !checked);
         }
      }

      final void reset()
      {
         // Clearing the cursor makes getCursor build a new one for the next dialog.
         cursorAdapter = null;

         if(choices != null)
         {
            choices.reset();
         }
      }

      /**
       * Replaces the options with those read from the parcel, in the same order writeToParcel
       * wrote them.
       */
      public final void readState(Parcel reader)
      {
         choices = OptionItem.read(reader);
      }

      final void select(int which)
      {
         if(choices != null)
         {
            choices.select(which);
         }
      }

      final void setChoices(OptionItem choices)
      {
         this.choices = choices;
      }

      @Override
      public final void writeToParcel(Parcel writer)
      {
         OptionItem.write(writer,choices);
      }
   }

   private static final class ButtonClickListener implements DialogInterface.OnClickListener
   {
      private final BaseChoiceDialog owner;

      ButtonClickListener(BaseChoiceDialog owner)
      {
         this.owner = owner;
      }

      @Override
      public final void onClick(DialogInterface dialog, int which)
      {
         // Notifies the owner before closing, then stores the clicked value and reports it. Only
         // the negative button ends as drCancel; any other button or list click ends as
         // drPositive.
         owner.onDismissed();
         dialog.dismiss();
         owner.setSelection(which);
         owner.finishWithResult(which == DialogInterface.BUTTON_NEGATIVE ? DialogResult.drCancel : DialogResult.drPositive);
      }
   }

   private final ChoiceState           choiceState = new ChoiceState();
   private ButtonClickListener        clickListener = null;

   private final void setSelection(int selection)
   {
      choiceState.select(selection);
   }

   @Override
   protected final Activity getActivity(AlertDialog dialog)
   {
      return dialog.getOwnerActivity();
   }
   
   public final int getSelectedIndex()
   {
      return choiceState.getSelection();
   }

   protected void configureDialog(AlertDialog dialog)
   {
   }

   @Override
   protected final AlertDialog configureBuilder(Context context, AlertDialog.Builder builder, AtomicBoolean showImmediate)
   {
      if(clickListener == null)
      {
         clickListener = new ButtonClickListener(this);
      }
      
      // setupCursor runs first so it is always called; the dialog shows at once if it asks for
      // that or if the caller already requested it.
      showImmediate.set(setupCursor(context, builder, clickListener, choiceState) || showImmediate.get());

      AlertDialog ret = builder.create();
      // Runs after create and before showDialog shows the dialog, so subclasses can adjust the list
      // view.
      configureDialog(ret);

      return ret;
   }
   
   protected abstract boolean setupCursor(Context context, AlertDialog.Builder builder, DialogInterface.OnClickListener listener, ChoiceState state);
   
   @Override
   protected final void setItemsEnabled(boolean free)
   {
      choiceState.setChecked(free);
   }

   @Override
   protected final void showDialog(Context context, AlertDialog dialog)
   {
      dialog.show();
   }
   
   @Override
   protected void onCleanup()
   {
      // The choice state is cleared before the superclass cleanup runs.
      choiceState.reset();
      clickListener = null;
      super.onCleanup();
   }

   @Override
   protected final void onResult(DialogResult result)
   {
   }

   @Override
   protected void readParcel(Parcel parcel, boolean forState)
   {
      super.readParcel(parcel, forState);
      // The options follow the superclass data, in the same order writeParcel uses.
      choiceState.readState(parcel);
   }
   
   @Override
   protected final void onSaveState(StateBundle state, String prefix)
   {
   }
   
   @Override
   protected final void onRestoreState(StateBundle state, String prefix)
   {
   }

   @Override
   protected final void showKeyboard(boolean show)
   {
   }
   
   @Override
   protected void writeParcel(Parcel writer, boolean forState)
   {
      super.writeParcel(writer, forState);
      choiceState.writeToParcel(writer);
   }

   public final BaseChoiceDialog setChoices(OptionItem options)
   {
      choiceState.setChoices(options);
      return this;
   }
}
