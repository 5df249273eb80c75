/*
 * Shows a header with icon and title above a reusable list of rows built from an ItemDescriptor.
 * bindItems asks the descriptor for its items, hides surplus rows or appends missing ones, and
 * then checks each row's view type. A CategoryItem needs a UiCategoryInfoView and any other item
 * needs a description view. A row of the wrong type is replaced at the same child index. itemViews
 * keeps the rows in display order, so position i always belongs to item i.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import items.CategoryItem;
import b5.DescriptionItem;
import items.ListItem;

import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import app.util.Casts;
import core.Log;

import java.util.ArrayList;
import java.util.List;

import n5.Ids;
import n5.Strings;
import n5.ViewIds;

import app.action.ItemDescriptor;
import app.action.ItemSource;

public final class UiItemListView extends CsLayoutView
{
	private ImageView iconView = null;
	private TextView titleView = null;

	/**
	 * Rows in display order; the list only grows, and rows beyond the current item count are
	 * hidden instead of removed.
	 */
	private final List<View> itemViews = new ArrayList<>();

	public UiItemListView( Context context )
	{
		super( context );

		initHeader();
	}

	private static final void addItemView( View view, UiItemListView uiView, int position )
	{
		// Rows go into getViewGroup's container when there is one, otherwise into this view;
		// removeItemView uses the same rule, so the indices agree.
		ViewGroup target = uiView.getViewGroup();
		if( target == null )
		{
			target = uiView;
		}

		// Position -1 appends the row at the end.
		target.addView( view, position, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
	}

	private static final UiScDevicesOvItemDescriptionItemView createDescriptionItem( Context context, UiItemListView uiView, int position )
	{
		UiScDevicesOvItemDescriptionItemView view = new UiScDevicesOvItemDescriptionItemView( context );
		addItemView( view, uiView, position );

		return view;
	}

	private final UiCategoryInfoView createInfoItem( UiInfoableButtonView.OnInfoClickListener listener, int position )
	{
		UiCategoryInfoView view = new UiCategoryInfoView( getContext() );
		view.setOnInfoClickListener( listener );

		addItemView( view, this, position );

		return view;
	}

	private final void initHeader()
	{
		View header = findChildView( ViewIds.item_list_header );
		if( header == null )
		{
			iconView = null;
			titleView = null;
		}
		else
		{
			TextView valueView = (TextView) header.findViewById( ViewIds.item_list_header_value );
			iconView = (ImageView) header.findViewById( ViewIds.item_list_header_icon );
			titleView = (TextView) header.findViewById( ViewIds.item_list_header_title );

			ViewUtils.setTextRes( valueView, Ids.item_list_header_label );
		}
	}

	@Override
	protected final int getLayoutId()
	{
		return Strings.ui_item_list_view;
	}

	private final int removeItemView( View view )
	{
		ViewGroup target = getViewGroup();
		if( target == null )
		{
			target = this;
		}

		int index = target.indexOfChild( view );
		if( index >= 0 )
		{
			target.removeViewAt( index );
		}

		return index;
	}

	final void bindItems( ItemSource<?> source, ItemDescriptor descriptor, UiInfoableButtonView.OnInfoClickListener listener )
	{
		ViewUtils.setImageResource( iconView, descriptor.getIcon() );
		ViewUtils.setText( titleView, descriptor.getTitle() );

		List<ListItem> items = descriptor.getItems( this, source );
		final int targetSize = items.size();

		final int size = itemViews.size();
		// Example: 5 existing rows and 3 items leave rows 0 to 2 visible and hide rows 3 and 4.
		if( size > targetSize )
		{
			// hide unused views, show the used ones

			for( int i=0; i < size; i++ )
			{
				ViewUtils.setVisible( itemViews.get( i ), i < targetSize );
			}
		}
		else
		{
			// show or create views

			for( int i=0; i < size; i++ )
			{
				ViewUtils.setVisible( itemViews.get( i ), true );
			}

			if( size < targetSize )
			{
				// create missing views

				for( int i=size; i < targetSize; i++ )
				{
					// New rows are created with the type the item needs, so only reused rows can
					// fail the type check below.
					if( items.get( i ) instanceof CategoryItem )
					{
						itemViews.add( createInfoItem( listener, -1 ) );
					}
					else
					{
						itemViews.add( createDescriptionItem( getContext(), this, -1 ) );
					}
				}
			}
		}

		// A reused row may have been created for an item of the other type, so each row is checked
		// against its current item.
		for( int i=0; i < targetSize; i++ )
		{
			View childView = itemViews.get( i );
			ListItem item = items.get( i );

			if( item instanceof CategoryItem )
			{
				UiCategoryInfoView view;

				if( childView instanceof UiCategoryInfoView )
				{
					view = (UiCategoryInfoView) childView;
				}
				else
				{
					// removeItemView returns the old child index, so the replacement takes the
					// same slot; if the view is not found, -1 appends it.
					view = createInfoItem( listener, removeItemView( childView ) );

					if( Log.enabled )
					{
						Log.warn( this, "item \"" + Casts.describe( childView ) + "\" is not a valid view in this case. replace view with \"" + Casts.describe( view ) + "\"" );
					}

					itemViews.set( i, view );
				}

				view.setCategory( ( (CategoryItem) item ).getCategory() );
			}
			else
			{
				UiScDevicesOvItemDescriptionItemView view;

				if( childView instanceof UiScDevicesOvItemDescriptionItemView )
				{
					view = (UiScDevicesOvItemDescriptionItemView) childView;
				}
				else
				{
					view = createDescriptionItem( getContext(), this, removeItemView( childView ) );

					if( Log.enabled )
					{
						Log.warn( this, "item \"" + Casts.describe( childView ) + "\" is not a valid view in this case. replace view with \"" + Casts.describe( view ) + "\"" );
					}

					itemViews.set( i, view );
				}

				// Items that are neither CategoryItem nor DescriptionItem get null.
				view.setItem( item instanceof DescriptionItem ? (DescriptionItem) item : null );
			}
		}
	}
}
