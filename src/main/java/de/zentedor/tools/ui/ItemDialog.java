/*
 * An AlertDialog whose content is a header message followed by a vertical list of DialogItem views
 * inside an ItemScrollView. configureBuilder sets the message, optionally as HTML, and creates
 * each item's view in list order. Results, enabling, release and state saving are each fanned out
 * to every item. The parcel form adds the header and HTML flag in full mode and always adds the
 * item list. showKeyboard focuses the first interactive item and opens the soft input for it.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.util.Casts;
import core.Log;
import core.ParcelUtil;
import core.StateBundle;
import item.DialogItem;
import parcel.StateParcelable;
import text.DialogHeader;
import util.PipeUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ItemDialog extends AlertDialogFragment<ItemDialog>
{
	/**
	 * Supplies blank ItemDialog instances and arrays for the StateParcelable creator machinery.
	 */
	public static final Parcelable.Creator<ItemDialog> CREATOR = new StateParcelable.StateCreator<ItemDialog>()
	{
		@Override
		protected final ItemDialog create()
		{ return new ItemDialog(); }
		
		@Override
		public final ItemDialog[] newArray(final int count)
		{ return new ItemDialog[count]; }
		
	};
	
	/**
	 * An item counts only when its view exists and is enabled, editable and focusable;
	 * showKeyboard skips items that fail any of these.
	 */
	private static final boolean isInteractive(final DialogItem<?> item, final View itemView)
	{ return itemView != null && itemView.isEnabled() && item.isEditable() && item.isFocusable(); }
	
	@Nullable
	private DialogHeader       header      = null;
	private boolean            htmlMessage = false;
	@Nullable
	private List<DialogItem<?>> items       = null;

	public ItemDialog()
	{
		super();
	}
	
	public final ItemDialog addItem(@NonNull final DialogItem<?> item)
	{
		if (this.items == null) this.items = new ArrayList<>();
		this.items.add(item);
		return this;
	}

	@Nullable
	public final DialogItem<?> getItem(final int index)
	{ return PipeUtils.getOrNull(this.items, index); }

	@SuppressWarnings("unchecked")
	public final <E extends DialogItem<?>> E getItemAs(final int index, final Class<E> clazz)
	{ return (E) Casts.cast(getItem(index), clazz); }
	
	@Override
	protected final Activity getActivity(final AlertDialog alert)
	{ return alert.getOwnerActivity(); }

	@NonNull
	public final DialogHeader getHeader()
	{
		// Created on first access so setters can be chained; configureBuilder skips a header nobody
		// asked for.
		if (this.header == null) this.header = new DialogHeader();
		return this.header;
	}
	
	@Override
	protected final void showDialog(final Context ctx, @NonNull final AlertDialog dialog)
	{
		if (!dialog.isShowing()) dialog.show();
	}
	
	public final ItemDialog setHeaderResId(@StringRes final int resId)
	{
		getHeader().setResId(resId);
		return this;
	}

	public final ItemDialog setHeaderText(final String text)
	{
		getHeader().setText(text);
		return this;
	}
	
	public final ItemDialog enableHtml()
	{
		this.htmlMessage = true;
		return this;
	}
	
	@Override
	protected final void setItemsEnabled(final boolean enabled)
	{
		if (this.items != null) for (final DialogItem<?> item : this.items)
		{ item.setEnabled(enabled); }
	}
	
	@Override
	protected final void onCleanup()
	{
		// Releases every item before the base cleanup hides the dialog and drops its state.
		if (this.items != null) for (final DialogItem<?> item : this.items)
		{ item.release(); }
		super.onCleanup();
	}
	
	@Override
	protected final void onSaveState(final StateBundle saveState, final String prefix)
	{
		// Keys are the prefix plus the item index: prefix "d" gives d0, d1 and so on. Restoring
		// therefore needs the same item order.
		final int last = this.items != null ? this.items.size() : 0;
		for (int i = 0; i < last; i++)
		{
			this.items.get(i).saveState(saveState, prefix + i);
		}
	}
	
	@Override
	protected final void onResult(final DialogResult option)
	{
		// Every item applies its value whatever option was chosen; the option itself is not
		// inspected here.
		if (this.items != null) for (final DialogItem<?> item : this.items)
		{ item.applyResult(); }
	}
	
	@Override
	protected final void onRestoreState(final StateBundle saveState, final String prefix)
	{
		final int last = this.items != null ? this.items.size() : 0;
		for (int i = 0; i < last; i++)
		{
			this.items.get(i).restoreState(saveState, prefix + i);
		}
	}

	@Override
	protected final void readParcel(final Parcel in, final boolean full)
	{
		// The base fields come first, matching writeParcel; the items are read in both the full
		// and the short form.
		super.readParcel(in, full);

		if (full)
		{
			this.header = DialogHeader.read(in);
			this.htmlMessage = ParcelUtil.readBoolean(in);
		}
		this.items = ParcelUtil.readList(in);
	}

	@Override
	protected final void showKeyboard(final boolean show)
	{
		if (this.items != null)
		{
			final int last = this.items.size();
			boolean focus  = false;
			// The loop ends at the first interactive item, so only that item gets focus and the
			// keyboard.
			for (int i = 0; !focus && i < last; i++)
			{
				final DialogItem<?> item = this.items.get(i);
				final View itemView = item.getView();
				if (isInteractive(item, itemView))
				{
					final AlertDialog dialog = getDialog();
					if (dialog != null)
					{
						if (Log.enabled) Log.debug(this, "force show keyboard as soft input state visible");
						final Window window = dialog.getWindow();
						// With show false the window asks for the soft input to be always visible;
						// with show true it leaves the state unchanged. The item is focused either
						// way.
						if (!show)
							ViewUtils.setSoftInputMode(window, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						else ViewUtils.setSoftInputMode(window, WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
					}

					itemView.requestFocus();
					ViewUtils.showSoftInput(itemView);
					focus = true;
				}
			}
		}
	}

	@Override
	protected final void writeParcel(final Parcel out, final boolean full)
	{ 
		super.writeParcel(out, full);
		
		if (full)
		{
			DialogHeader.write(out, this.header);
			ParcelUtil.writeBoolean(out, this.htmlMessage);
		}
		ParcelUtil.writeList(out, this.items);
	}
	
	@Override
	protected final AlertDialog configureBuilder(final Context context, final AlertDialog.Builder builder, final AtomicBoolean showImmediate)
	{
		// A header created only through getHeader is still used here. showImmediate becomes true
		// when the message has text and never turns an earlier true into false.
		if (this.header != null)
		{
			final String message = this.header.getText(context);
			
			if (this.htmlMessage)
				builder.setMessage(StringUtils.fromHtml(context, message));
			else builder.setMessage(message);
			
			showImmediate.set(showImmediate.get() || StringUtils.hasText(message));
		}

		final AlertDialog dialog = builder.create();
		// With no items the dialog carries only the message, and no scroll view is built.
		if (this.items != null && this.items.size() > 0)
		{
			final ItemScrollView  scrollView   = new ItemScrollView(context);
			final LinearLayout    contentPane  = new LinearLayout(context);
			{
				contentPane.setOrientation(LinearLayout.VERTICAL);
				// Only zero paddings are replaced, each with 16 dp. The bottom keeps its value, so
				// a pane whose paddings are all 0 ends up padded 16 dp on the left, top and right
				// and 0 at the bottom.
				final Rect padding = new Rect(contentPane.getPaddingLeft(), contentPane.getPaddingTop(), contentPane.getPaddingRight(), contentPane.getPaddingBottom());
				if (padding.left   == 0) padding.left   = ViewUtils.dpToPx(context, 16.0F);	
				if (padding.top    == 0) padding.top    = ViewUtils.dpToPx(context, 16.0F);	
				if (padding.right  == 0) padding.right  = ViewUtils.dpToPx(context, 16.0F);	
				
				contentPane.setPadding(padding.left, padding.top, padding.right, padding.bottom);
				scrollView.addView(contentPane);
			}

			// The scroll view is linked to the dialog before it becomes the dialog's view.
			scrollView.attachDialog(dialog);
			dialog.setView(scrollView);

			ViewUtils.setLayoutSize(contentPane, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ViewUtils.setLayoutSize(scrollView,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			for (final DialogItem<?> item : this.items)
			{
				// Views are created in list order and handed this dialog, so the item order on
				// screen matches the order used for saving.
				final View view = item.createView(context, this);
				contentPane.addView(view);
			}
		}
		return dialog;
	}
	
}
