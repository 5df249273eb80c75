/*
 * Builds the home page from the session's launch config and keeps its login area in step with the
 * current LoginState. onCreatePage reads the config once, creates the customizer and its optional
 * custom view, then fills the info bar with a menu icon and a login area when the config asks for
 * them. The login area's click opens the logout question with request code 1, and
 * handleActivityResult logs out on OK. refreshLoginInfo runs on every resume and after logout, and
 * relies on the fields onCreatePage left set or null.
 */
package de.zentedor.syr.connect.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import b6.LoginState;

import d5.LaunchConfig;
import app.session.SessionAccess;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.datatype.UiMainpageButtonCustomizer;
import de.zentedor.syr.connect.ui.datatype.UiMainpageButtonCustomizer.WithLoginInfo;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.ViewUtils;

import app.util.Bundle2;
import app.util.Casts;
import core.Transaction;

import app.settings.style.BackgroundValue;

import n5.Strings;
import n5.ViewIds;

import results.ActivityResultData;

import t8.ThemeSetup;
import t8.ThemeVariant;

public final class MainActivity extends BaseDialog implements OnClickListener {

    /**
     * Set in onCreatePage when the config has a login section or the customizer implements
     * WithLoginInfo; in the second case alone infoText and infoContainer stay null, so
     * refreshLoginInfo only updates the custom view.
     */
    private boolean hasLoginInfo = false;
    /**
     * getThemeSetup() reads this, but onCreatePage only sets it after super.onCreatePage has
     * returned, so any earlier read sees false.
     */
    private boolean compactMode = false;

    /**
     * Null when no menu icon is configured, so onClick then matches no view.
     */
    private ImageView menuIcon = null;
    private TextView infoText = null;
    /**
     * Null without a login section, which turns off both its click in onClick and its visibility
     * updates.
     */
    private View infoContainer = null;
    private View customView = null;

    private UiMainpageButtonCustomizer customizer;

    /**
     * With clearTask the page starts as the root of a fresh task, removing the activities already
     * in it.
     */
    public static final void start( Context context, boolean clearTask ) {
        BaseDialog.start( context, createIntent( context, clearTask ) );
    }

    private static final Transaction createIntent( Context context, boolean clearTask ) {
        Transaction aIntent = new Transaction( context, MainActivity.class );
        // setFlags replaces any flags already on the intent rather than adding to them.
        if ( clearTask ) aIntent.getIntent().setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        return aIntent;
    }

    @Override
    protected final ThemeSetup getThemeSetup() {
        // The compact flag picks the first size variant, otherwise the second; the window variant
        // is the first in both cases.
        ThemeSetup theme = new ThemeSetup();
        ThemeVariant variant = theme.getSize();
        if ( this.compactMode ) variant.setFirst(); else variant.setSecond();
        theme.getWindow().setFirst();
        return theme;
    }

    @Override
    protected final void onCreatePage( final Bundle2 savedInstanceState ) {
        super.onCreatePage( savedInstanceState );

        LaunchConfig settings = SessionAccess.getLaunchConfig( getThreadSafeContext() );

        this.customizer = settings.createCustomizer();
        LaunchConfig.Login loginContent = settings.getLogin();

        // For example, a config without a login section but with a WithLoginInfo customizer still
        // gives true.
        this.hasLoginInfo = loginContent != null || (this.customizer instanceof WithLoginInfo);
        this.compactMode = settings.isCompact();

        setContentView( Strings.mainpage );

        ViewStub topStub = (ViewStub)findViewById( ViewIds.mainpage_top_stub );
        View contentView = findViewById( ViewIds.mainpage_content );
        ViewStub bottomStub = (ViewStub)BaseDialog.findView( contentView, ViewIds.mainpage_bottom_stub );

        // The bottom margin comes from the config in dp and goes through ViewUtils.dpToPx;
        // setLayoutParams is called again so the new margin takes effect.
        if ( contentView != null ) {
            ViewGroup.MarginLayoutParams lp = Casts.cast( contentView.getLayoutParams(), ViewGroup.MarginLayoutParams.class );
            // A null result from Casts.cast leaves the margin as the layout defined it.
            if ( lp != null ) {
                lp.bottomMargin = ViewUtils.dpToPx( this, settings.getBottomMargin() );
                contentView.setLayoutParams( lp );
            }
        }

        ViewUtils.inflateStub( topStub, settings.getTopLayout() );
        ViewUtils.inflateStub( bottomStub, settings.getBottomLayout() );

        // May be null; handleActivityResult and refreshLoginInfo then skip the customizer entirely.
        this.customView = this.customizer.createView( this, settings );

        if ( this.customView != null ) {
            // If the container is missing, customView stays non-null though unattached, and is
            // still handed to the customizer on results and refreshes.
            ViewGroup container = (ViewGroup)BaseDialog.findView( contentView, ViewIds.mainpage_custom_container );
            if ( container != null ) {
                container.addView( this.customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            }
        }

        View infoBar = findViewById( ViewIds.mainpage_info_bar );

        ImageView infoBarIcon = null;

        // Turns true if a menu icon or a login section is configured; with neither, the whole info
        // bar is hidden below.
        boolean posInfoAvailable = false;

        if ( infoBar != null ) infoBarIcon = (ImageView)infoBar.findViewById( ViewIds.mainpage_menu_icon );

        int menuIconId = settings.getMenuIcon();

        // A menu icon id of 0 means no icon: the view is hidden and menuIcon stays null.
        if ( menuIconId != 0 ) {
            this.menuIcon = infoBarIcon;
            ViewUtils.setImageResource( this.menuIcon, menuIconId );
            posInfoAvailable = true;
        } else {
            this.menuIcon = null;
            ViewUtils.setVisible( infoBarIcon, false );
        }

        View infoContainerView = null;
        TextView infoTextView = null;

        if ( infoBar != null ) {
            infoContainerView = infoBar.findViewById( ViewIds.mainpage_login_area );
            infoTextView = (TextView)infoBar.findViewById( ViewIds.mainpage_login_text );
        }

        // The login views are kept in fields only here, since onClick and refreshLoginInfo find
        // them through these fields.
        if ( loginContent != null ) {
            this.infoContainer = infoContainerView;
            this.infoText = infoTextView;

            ViewUtils.setLayoutSize( infoContainer, loginContent.getWidth(), loginContent.getHeight() );

            int hintTextId = loginContent.getHintRes();
            // A hint id of 0 keeps the layout's text; refreshLoginInfo overwrites the text with
            // the user name anyway while hasLoginInfo is true.
            if ( hintTextId != 0 ) ViewUtils.setTextRes( this.infoText, hintTextId );

            BackgroundValue background = loginContent.getBackground();
            if ( background != null ) background.applyBackground( this.infoContainer );

            posInfoAvailable = true;
        } else {
            ViewUtils.setVisible( infoContainerView, false );
            this.infoContainer = null;
            this.infoText = null;
        }

        if ( !posInfoAvailable ) {
            ViewUtils.setVisible( false, infoBar );
        }

        // click handling is registered for both views, even when they are hidden
        ViewUtils.setClickListeners( this, infoBarIcon, infoContainerView );
    }

    @Override
    public final void onClick( View v ) {
        if ( v == null ) return;
        // Compared by identity against the fields, so a view whose feature is off never matches.
        if ( v == this.menuIcon ) {
            UiMainpageMenuActivity.start( this );
        } else if ( v == this.infoContainer ) {
            // Shows the logout question with request code 1, answered in handleActivityResult.
            openSubpage( this );
        }
    }

    @Override
    protected final boolean handleActivityResult( int requestCode, int resultCode, ActivityResultData data ) {
        if ( this.customView != null ) {
            // The customizer is asked first and a true answer stops all further handling.
            if ( this.customizer.onActivityResult( this.customView, this, requestCode, resultCode, data ) ) return true; // already handled
        }
        // Any other result for code 1 is still consumed, so a cancelled logout question reaches
        // neither the customizer branch nor super.
        if ( requestCode == 1 ) {
            if ( resultCode == Activity.RESULT_OK ) {
                LoginState.of( this ).logout( this );
                refreshLoginInfo();     // update login info
            }
            return true;
        }
        return super.handleActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Refreshing on each resume shows changes to the login state made on other pages.
        refreshLoginInfo();
    }

    private final void refreshLoginInfo() {
        if ( hasLoginInfo ) {
            LoginState instance = LoginState.of( this );
            boolean loggedIn = instance.isLoggedIn( this );
            // The user name is written whether or not the user is logged in; only the visibility
            // below depends on isLoggedIn.
            if ( this.infoText != null ) ViewUtils.setText( this.infoText, instance.getAccount().getUser() );
            ViewUtils.setVisible( this.infoContainer, loggedIn );
            // The activated state follows hasRememberedLogin, so state-dependent drawables on the
            // container can show it.
            if ( infoContainer != null ) infoContainer.setActivated( instance.hasRememberedLogin() );
            if ( this.customView != null && this.customizer instanceof WithLoginInfo ) {
                ((WithLoginInfo)this.customizer).updateView( this.customView, this, instance );
            }
        } else {
            ViewUtils.setVisible( this.infoContainer, false );
        }
    }

    /**
     * Uses request code 1, the one handleActivityResult checks for.
     */
    public static final void openSubpage( MainActivity source ) {
        UiReflectedSubpageActivityItem.launchSubpage( source, 1 );
    }
}
