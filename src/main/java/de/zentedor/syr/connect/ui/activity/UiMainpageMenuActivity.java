/*
 * Menu page opened from other pages, listing the navigation actions from MainpageSettings, with
 * back controls and a logout button shown only while logged in. start stores a key for the calling
 * page in the input bundle, and isExcludedActivity compares it with each action's page classes so
 * select never restarts the page the menu was opened from. The logout button opens the logout
 * question with request code 1, and an OK answer leads back through select with a Direct target.
 */
package de.zentedor.syr.connect.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import b6.LoginState;

import d5.MainpageSettings;
import app.session.SessionAccess;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.CsRecyclerViewLinear;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.PlainDialog;
import de.zentedor.tools.ui.ViewAnimator;
import de.zentedor.tools.ui.ViewUtils;

import app.util.Bundle2;
import app.util.Casts;
import core.Transaction;

import app.settings.adapters.ActionListAdapter;

import app.settings.style.BackgroundValue;

import n5.ViewIds;

import util.StringUtils;

import results.ActivityResultData;

import actions.ActionModels.Actions.Action;
import callback.BaseBuilder;

import t8.ThemeSetup;

public final class UiMainpageMenuActivity extends PlainDialog implements OnClickListener, BaseBuilder<Action> {
    /**
     * A view id resource serves as the bundle key, shared by start and isExcludedActivity.
     */
    private static final int ARG_MENU_KEY = ViewIds.key_menu_caller;

    private ImageView backIcon = null;
    private View backButton = null;
    private View settingsButton = null;

    public static final void start( Context context ) {
        Transaction intent = BaseDialog.createTransaction( context, UiMainpageMenuActivity.class );
        String key = null;
        // The key stored under ARG_MENU_KEY identifies the caller: from getItemClassName() for a
        // CsReflectedActivity, otherwise from Casts.describe.
        if ( context instanceof CsReflectedActivity ) key = ((CsReflectedActivity)context).getItemClassName(); else key = Casts.describe( context );
        intent.putString( ARG_MENU_KEY, key );
        BaseDialog.start( context, intent );
    }

    /**
     * A null or empty class array, or a missing or empty stored key, means nothing is excluded;
     * otherwise the target is excluded when the key equals Casts.nameOf of any of its classes.
     */
    private final boolean isExcludedActivity( Class<?>[] excludedClasses ) {
        if ( excludedClasses == null || excludedClasses.length == 0 ) return false;
        String currentClass = getInputBundle().getString( ARG_MENU_KEY );
        if ( StringUtils.isEmpty( currentClass ) ) return false;
        for ( Class<?> aClass : excludedClasses ) {
            if ( currentClass.equals( Casts.nameOf( aClass ) ) ) return true;
        }
        return false;
    }

    @Override
    public final void select( final Action target ) {
        boolean start = false;
        // A target that points back to the caller is not started, but closesList() is still asked
        // whether the menu should close.
        if ( !isExcludedActivity( target.getPageClasses() ) ) {
            start = true;
            target.perform( this );
        }
        // closesList gets whether the action was performed and decides alone whether the menu
        // finishes.
        if ( target.closesList( this, start ) ) finish();
    }

    @Override
    protected final boolean handleActivityResult( int requestCode, int resultCode, ActivityResultData data ) {
        // Code 1 comes from the settings button. On OK a Direct target goes through select(), so the
        // same exclusion rule applies. The result is consumed either way.
        if ( requestCode == 1 ) {
            if ( resultCode == Activity.RESULT_OK ) {
                select( new MainpageSettings.Navigation.Direct() );
            }
            return true;
        }
        return super.handleActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected final void onCreatePage( Bundle2 savedInstanceState ) {
        super.onCreatePage( savedInstanceState );

        MainpageSettings settings = SessionAccess.getMainpageSettings( this );

        // Both the layout and the optional background come from MainpageSettings, so each view
        // lookup below may find nothing.
        setContentView( settings.getLayout() );

        BackgroundValue background = settings.getBackground();
        if ( background != null ) background.applyBackground( findViewById( ViewIds.menu_root ) );

        CsRecyclerViewLinear listView = (CsRecyclerViewLinear)findViewById( ViewIds.menu_list );
        if ( listView != null ) {
            // This activity implements BaseBuilder for navigation targets, and select() receives the
            // entries it is handed as builder.
            listView.setAdapter( new ActionListAdapter( SessionAccess.getMainpageSettings( this ).getRowConfig() ).setClickListener( this ).setItems( settings.getTargets( this ), false ) );
        }

        this.backIcon = (ImageView)findViewById( ViewIds.menu_back_icon );
        this.backButton = findViewById( ViewIds.menu_back_button );
        // The settings button is the view with the logout button id, and its click asks the logout
        // question.
        this.settingsButton = findViewById( ViewIds.menu_logout_button );

        TextView username = (TextView)findViewById( ViewIds.menu_user_name );

        LoginState instance = LoginState.of( this );
        // The name is filled in regardless of login; its visibility is set below.
        ViewUtils.setText( username, instance.getAccount().getUser() );

        boolean loggedIn = instance.isLoggedIn( getThreadSafeContext() );
        // The settings button and the username are shown or hidden together, following the
        // isLoggedIn() result.
        ViewUtils.setVisible( loggedIn, this.settingsButton, username );

        ViewUtils.setImageResource( this.backIcon, settings.getBackIcon() );
        // Each of the three views routes to onClick, where only identity with these fields decides
        // the action.
        ViewUtils.setClickListeners( this, this.backIcon, this.backButton, this.settingsButton );
    }

    @Override
    public final void onClick( View v ) {
        if ( v == null ) return;
        // The settings button starts the logout question with code 1; either back control only
        // finishes the menu.
        if ( v == this.settingsButton ) UiReflectedSubpageActivityItem.launchSubpage( this, 1 ); else if ( v == this.backIcon || v == this.backButton ) finish();
    }

    @Override
    protected final ThemeSetup getThemeSetup() {
        // Always the default theme, unlike MainActivity, whose size variant follows the compact
        // flag.
        return ThemeSetup.defaults();
    }

    @Override
    protected final void applyEnterTransition() {
        // The menu enters with a slide-in from the bottom and leaves with the slide-in-top
        // transition below.
        ViewAnimator.applySlideInBottomTransition( this );
    }

    @Override
    protected final void applyExitTransition() {
        ViewAnimator.applySlideInTopTransition( this );
    }
}
