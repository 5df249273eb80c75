/*
 * Lists profiles in a recycler through SwitchAdapter and shows an add button when the list is
 * editable and the registry can take another profile. Tapping an item opens the options editor for
 * that profile. The add button creates a profile and opens the editor with a select flag carried
 * in a ResultCallback. When a result arrives with the listener's request code, isSelectable
 * decides whether the registry changed or the flag was set, and then the listener is notified.
 * updateProfiles and setOnProfileChangedListener must both have been called before the editor can
 * open.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.CsRecyclerViewLinear;
import de.zentedor.tools.ui.TabOrderViewGroup;
import de.zentedor.tools.ui.ViewUtils;

import n5.Ids;
import n5.Strings;
import n5.ViewIds;

import results.ActivityResultData;
import results.ActivityResultHandler;

import app.result.ResultCallback;

import app.model.Connection;
import app.model.ProfileRecord;

import app.ui.list.SwitchAdapter;

import app.screen.OptionsEditorFragment;

/**
 * view class for showing profiles in an overview screen including an action
 * button. the click listener of that action button is replaced with this view
 * (see {@link View#setOnClickListener(View.OnClickListener)}).
 */
public final class UiScProfilesOvView extends CsLayoutView implements SwitchAdapter.CheckedSelectListener, View.OnClickListener, ActivityResultHandler
{
	/**
	 * Key under which the select flag travels in the callback bundle and is read back in
	 * isSelectable.
	 */
	private static final String SELECT_FLAG_KEY = TabOrderViewGroup.getClassTag( UiScProfilesOvView.class ) + "d";

	private View actionButton = null;

	private CsRecyclerViewLinear listView = null;

	private ProfileChangedListener profileChangedListener = null;

	private boolean editable = false;

	private ProfileRecord.Registry profileData = null;

	public interface ProfileChangedListener
	{
		void  onProfileChanged( UiScProfilesOvView view, boolean editMode );

		int getRequestCode();

		Connection getProfileSettings();
	}

	public UiScProfilesOvView( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		initViews();
	}

	private final void launchProfilePicker( ProfileRecord profile, boolean load )
	{
		// The editor opens only when both a registry and a listener are set; otherwise taps do
		// nothing.
		if( this.profileData != null && profileChangedListener != null )
		{
			Activity activity = ViewUtils.getActivity( getContext() );
			if( activity != null )
			{
				startProfileActivity( activity, profileChangedListener.getRequestCode(), profile, load, profileData, profileChangedListener.getProfileSettings(), editable, true );
			}
		}
	}

	public static final void startProfileActivity( Activity activity, int requestCode, ProfileRecord profile, boolean load, ProfileRecord.Registry profileData, Connection settings, boolean allowChange, boolean createIfNone )
	{
		// show activity to edit options
		ResultCallback callback = null;
		// Only load=true, used by the add button, attaches the flag. Item taps pass a null
		// callback, so their result counts only if the registry update reports a change.
		if( load )
		{
			callback = new ResultCallback( ResultCallback.EMPTY );
			callback.putBoolean( SELECT_FLAG_KEY, true );
		}

		new OptionsEditorFragment.EditorArgs( settings, profile, profileData.getOptions(), createIfNone, allowChange ).startWithRequestAndListener( activity, requestCode, callback );
	}

	public static final boolean isSelectable( BaseDialog dialog, int resultCode, ActivityResultData data, ProfileRecord.Registry profileData )
	{
		ProfileRecord profile = OptionsEditorFragment.extractResult( resultCode, data );

		android.os.Bundle fragment = ResultCallback.fromResult( dialog, data );
		// A missing bundle counts as not selected.
		boolean select = ( fragment != null && fragment.getBoolean( SELECT_FLAG_KEY, false ) );

		if( profile != null )
		{
			// update runs first, and the flag is checked only when update returns false. A
			// returned profile with no registry yields false even when flagged.
			return ( profileData != null && ( profileData.update( profile ) || select  ));
		}
		else
		{
			return select;
		}
	}

	@Override
	public final boolean onActivityResult( BaseDialog dialog, int requestCode, int resultCode, ActivityResultData data )
	{
		// Results for other request codes return false, leaving them to other handlers.
		if( profileChangedListener != null && requestCode == profileChangedListener.getRequestCode() )
		{
			boolean select = isSelectable( dialog, resultCode, data, this.profileData );
			if( select )
			{
				notifyProfileChanged( true );
			}

			// The matching result counts as consumed even when nothing was selected.
			return true;
		}
		else
		{
			return false;
		}
	}

	private final void initViews()
	{
		actionButton = findChildView( ViewIds.profiles_action_button );
		listView = (CsRecyclerViewLinear) findViewById( ViewIds.profiles_list );

		// Registers this view as the click handler of the action button.
		ViewUtils.setClickListeners( this, actionButton );

		// Registers for activity results only when the context belongs to a dialog; otherwise
		// onActivityResult is never wired up here.
		BaseDialog dialog = ViewUtils.findDialog( getContext() );
		if( dialog != null )
		{
			dialog.addResultHandler( this );
		}
	}

	private final void notifyProfileChanged( boolean created )
	{
		if( profileChangedListener != null )
		{
			profileChangedListener.onProfileChanged( this, created );
		}
	}

	@Override
	protected final int getLayoutId()
	{
		return Strings.ui_sc_profiles_ov_view;
	}

	public final void setOnProfileChangedListener( ProfileChangedListener profileChangedListener )
	{
		this.profileChangedListener = profileChangedListener;
	}

	public final void updateProfiles( boolean editable, ProfileRecord.Registry profileData )
	{
		this.profileData = profileData;
		this.editable = editable;

		// only show action button if list may change and a new profile can be added
		ViewUtils.setVisible( actionButton, ( editable && profileData.canAddProfile() ) );

		if( listView != null )
		{
			// A new adapter is built on each call, with this view receiving its selection
			// callbacks.
			listView.setAdapter( new SwitchAdapter( this, profileData, editable ) );
		}
	}

	@Override
	public final void onItemChosen( ProfileRecord profile )
	{
		launchProfilePicker( profile, false );
	}

	/**
	 * select listener: selects the item at the given position
	 */
	@Override
	public final void onCheckedSelect( int position )
	{
		// The listener is notified only when select reports true, with editMode false.
		if( profileData != null && profileData.select( position ) )
		{
			notifyProfileChanged( false );
		}
	}

	@Override
	public final void onClick( View v )
	{
		if( v != null )
		{
			if( v == actionButton && profileData != null )
			{
				ProfileRecord profile = profileData.createProfile( getContext() );

				if( profile != null )
				{
					launchProfilePicker( profile, true );
				}
				else
				{
					// createProfile returned null, so a toast is shown instead of opening the
					// editor.
					ViewUtils.showToast( ViewUtils.getActivity( getContext() ), Ids.no_profile_available, 1 );
				}
			}
		}
	}
}
