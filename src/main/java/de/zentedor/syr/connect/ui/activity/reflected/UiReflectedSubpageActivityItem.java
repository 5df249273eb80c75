package de.zentedor.syr.connect.ui.activity.reflected;

import android.app.Activity;
import android.content.Context;

import b6.LoginState;

import app.session.SessionAccess;

import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ReflectedActivityBase;
import de.zentedor.tools.ui.ViewAnimator;

import g5.UnitConverter;

import app.util.Bundle2;
import core.Transaction;

import n5.Ids;
import n5.ViewIds;

import q7.ValueSource;

import r6.Arguments;
import util.StringUtils;

import t8.ThemeSetup;

import app.wheel.OptionItem;
import w6.OptionResult;
import app.wheel.ResultData;

/**
 * Base for subpages hosted in AppActivity. The theme follows the session's compact setting, and
 * back handling is optional, enabled by an intent extra.
 */
public abstract class UiReflectedSubpageActivityItem extends ReflectedActivityBase {

    /**
     * Written by setFlagExtra and read in onCreateItem; an intent without it leaves handleBack false.
     */
    private static final int extraKey = ViewIds.key_handle_back;

    private boolean handleBack = false;
    private boolean useCompactLayout = false;

    protected static final Transaction createIntent( final Context context, final Class< ? extends UiReflectedSubpageActivityItem > which ) {
        return AppActivity.createAppIntent( context, which );
    }

    protected final LoginState getSettingsProvider() {
        return LoginState.of( this );
    }

    private final void applyPrimaryUnit( final CsButton widget ) {
        if ( widget != null ) widget.setUnit( UnitConverter.of( this ).getVolumeNameResId() );
    }

    private final void applySecondaryUnit( final CsButton widget ) {
        if ( widget != null ) widget.setUnit( UnitConverter.of( this ).getNameResId() );
    }

    /**
     * Float values use the primary unit getVolumeNameResId() and int values the secondary unit
     * getNameResId(); the unit is always set before the value.
     */
    public final void setFloatValue( final CsButton widget, final float value ) {
        if ( widget != null ) {
            applyPrimaryUnit( widget );
            widget.setValue( UnitConverter.of( this ).convertVolume( value ) );
        }
    }

    public final void setIntValue( final CsButton widget, final int value ) {
        if ( widget != null ) {
            applySecondaryUnit( widget );
            widget.setValue( UnitConverter.of( this ).convert( value ) );
        }
    }

    public static final String formatValue( final ValueSource provider, int value, boolean compact ) {
        UnitConverter converter = UnitConverter.of( provider );
        String unitLabel = StringUtils.getString( provider, converter.getNameResId() );
        int converted = converter.convert( value );
        // Result is the number, a single space, then the unit label.
        return ( compact ? StringUtils.valueOf( converted ) : Arguments.formatGrouped( converted ) ) + " " + unitLabel;
    }

    public final void startWheel( final int requestCode, final OptionItem current, final int count ) {
        startWheelView( getActivity(), requestCode, current, count );
    }

    public final void startWheelWithData( final int requestCode, final ResultData data, final int count ) {
        openWheel( getActivity(), requestCode, data, count );
    }

    public static final void startWheelView( final Activity finalTarget, final int requestCode, final OptionItem current, final int count ) {
        // Wraps the current item in a fresh OptionResult so both entry points end in openWheel.
        OptionResult data = new OptionResult();
        data.setOption( current );
        openWheel( finalTarget, requestCode, data, count );
    }

    public static final void openWheel( final Activity finalTarget, final int requestCode, final ResultData data, final int count ) {
        // The count is set on the data before the wheel opens, whichever entry point was used.
        data.getTitle().setTextId( count );
        CsWheelViewActivity2.start( finalTarget, requestCode, data );
    }

    public static final void launchSubpage( final BaseDialog source, final int requestCode ) {
        LoginState login = LoginState.of( source );
        // Started for a result with the given request code; both callers pass 1 and handle it in
        // their own handleActivityResult.
        new ItemDialog().setTitle( Ids.logout ).setHeaderText( login.getLogoutQuestion() ).setPositiveButton( Ids.logout ).setNegativeButton( Ids.cancel ).showWithOptions( source, requestCode, DialogResult.drPositive );
    }

    /**
     * Returning true turns on the checks in onStartItem and onResumeItem.
     */
    protected abstract boolean isSettingsRequired();

    @Override
    protected final boolean usesOwnTheme() {
        return true;
    }

    @Override
    protected void onCreateItem( Bundle2 savedInstanceState ) {
        super.onCreateItem( savedInstanceState );

        this.useCompactLayout = SessionAccess.of( this ).useCompactSubpages();

        // The current field value, false, is the default, so an intent without the extra leaves
        // back handling off.
        this.handleBack = getInputBundle().getBoolean( extraKey, handleBack );
    }

    @Override
    protected void onStartItem() {
        // Runs before super.onStartItem, so it happens ahead of the base class's own step.
        if ( isSettingsRequired() ) {
            LoginState settings = getSettingsProvider();
            if ( settings.hasRememberedLogin() ) {
                settings.getAccount().restore( getContext() );
            }
        }
        super.onStartItem();
    }

    @Override
    protected void onResumeItem() {
        super.onResumeItem();
        if ( isSettingsRequired() ) {
            LoginState settings = getSettingsProvider();
            // When isLoggedIn() is false, the page finishes after the base resume work has finished.
            if ( !settings.isLoggedIn( this ) ) {
                finish();
            }
        }
    }

    @Override
    protected final boolean onBackPressed() {
        if ( consumeBackPress() ) return true;
        // With the extra set, the page closes with a fade instead of the default transition.
        if ( handleBack ) {
            ViewAnimator.applyTransitionFade( getActivity() );
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected final ThemeSetup getThemeSetup() {
        ThemeSetup result = new ThemeSetup();
        // Same choice as MainActivity.getThemeSetup, but the flag comes from SessionAccess.of
        // rather than the launch config.
        if ( useCompactLayout ) result.getSize().setFirst(); else result.getSize().setSecond();
        result.getWindow().setFirst();
        return result;
    }

    public static final void setFlagExtra( final Transaction intent ) {
        intent.putBoolean( extraKey, true );
    }

    /**
     * Every subpage runs inside this host; createAppIntent passes the target class through
     * createTransaction.
     */
    public static final class AppActivity extends CsReflectedActivity.SimpleActivity {
        public static final Transaction createAppIntent( final Context context, final Class< ? extends ReflectedActivityBase > which ) {
            return CsReflectedActivity.createTransaction( context, AppActivity.class, which );
        }
    }


    /** True when the page shows in the app's subpage host. */
    protected final boolean isEmbedded() {
        return getActivity() instanceof AppActivity;
    }

    /** True when the page took the back press itself. */
    protected boolean consumeBackPress() {
        return false;
    }
}
