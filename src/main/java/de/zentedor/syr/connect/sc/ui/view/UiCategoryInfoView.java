/*
 * Shows three category icons and an info button. setCategory colours the icon of the given
 * category, greys the other two and stores the category as a tag on the button. A click on the
 * button notifies an optional listener and then opens either a dialog for inherited categories or
 * a general HTML message. The click handler reads that tag, so it depends on setCategory having
 * run first.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import c7.BaseBuilder;

import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import i6.InfoDialogs;

import n5.Colors;
import n5.Ids;
import n5.Strings;
import n5.ViewIds;

import r5.WhcCategory;

public final class UiCategoryInfoView extends CsLayoutView implements View.OnClickListener
{
	private ImageView lowIcon = null;
	private ImageView midIcon = null;
	private ImageView highIcon = null;

	private View infoButton = null;

	private UiInfoableButtonView.OnInfoClickListener infoClickListener;

	public UiCategoryInfoView( Context context )
	{
		super( context );

		// Stays null until setOnInfoClickListener is called; onClick checks for null before using
		// it.
		infoClickListener = null;

		initViews();
	}

	private final void initViews()
	{
		lowIcon = (ImageView) findViewById( ViewIds.category_low_icon );
		midIcon = (ImageView) findViewById( ViewIds.category_mid_icon );
		highIcon = (ImageView) findViewById( ViewIds.category_high_icon );

		infoButton = findViewById( ViewIds.category_info_button );

		ViewUtils.setClickListeners( this, infoButton );
	}

	@Override
	protected final int getLayoutId()
	{
		return Strings.ui_category_info_view;
	}

	public final void setOnInfoClickListener( UiInfoableButtonView.OnInfoClickListener l )
	{
		this.infoClickListener = l;
	}

	public final void setCategory( WhcCategory category )
	{
		// Any category other than low, mid or high, such as inherited, leaves all three icons in
		// the inactive colour.
		int low = (WhcCategory.whcLow == category ? Colors.category_low : Colors.category_inactive);
		int mid = (WhcCategory.whcMid == category ? Colors.category_mid : Colors.category_inactive);
		int high = (WhcCategory.whcHigh == category ? Colors.category_high : Colors.category_inactive);

		ViewUtils.setImageResource( lowIcon, low );
		ViewUtils.setImageResource( midIcon, mid );
		ViewUtils.setImageResource( highIcon, high );

		// remember the category on the info button for the click handler
		ViewUtils.setTag( infoButton, ViewIds.category_info_button, category );
	}

	@Override
	public final void onClick( View v )
	{
		if( v != null )
		{
			if( v == infoButton )
			{
				if( infoClickListener != null )
				{
					// The listener is notified before the dialog opens.
					infoClickListener.onInfoClick( this );
				}

				WhcCategory category = ViewUtils.getTag( v, ViewIds.category_info_button, WhcCategory.class );

				// Only the inherited category gets its own dialog; every other category shows the
				// general explanation built below.
				if( category == WhcCategory.whcInherited )
				{
					InfoDialogs.showInfo( getContext(), 
							Ids.whc_inherited_title, Ids.whc_inherited_message,
							true );
				}
				else
				{
					// Builds HTML text: an intro, then one coloured bullet character followed by
					// the text for each level, separated by blank lines.
					BaseBuilder msg = new BaseBuilder()
						.appendString(Ids.whc_info_intro)
						.append("<br/><br/>")
						.append("<font size=\"12\" color=\"green\">&#9679;</font> ").appendString(Ids.whc_info_green)
						.append("<br/><br/>")
						.append("<font size=\"12\" color=\"yellow\">&#9679;</font> ").appendString(Ids.whc_info_yellow)
						.append("<br/><br/>")
						.append("<font size=\"12\" color=\"red\">&#9679;</font> ").appendString(Ids.whc_info_red)
					;

					InfoDialogs.showMessage( getContext(),
							null, msg, true
							);
				}
			}
		}
	}
}
