/*
 * An activity that creates its page item by reflection from a class name stored in its intent,
 * then forwards each lifecycle step to it: create, start, resume, pause, stop, save, activity
 * results, back and finish. createTransaction, start and startForResult put that class name into
 * the intent under one key. The item is created lazily on first use, so even getThemeSetup, which
 * may run before onCreatePage, finds it. A sparse array of objects is also kept across
 * configuration changes for code in this package.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import app.util.Bundle2;

import core.StateBundle;
import core.Transaction;

import results.ActivityResultData;

import t8.ThemeSetup;

/**
 * Activity that hosts a page item (I) named in its intent and hands it its lifecycle.
 */
public abstract class CsReflectedActivity<I extends ReflectedActivityBase> extends BaseDialog {
    /**
     * Intent key holding the hosted item's class name.
     */
    private static final String ITEM = "reflected.item";

    private I item = null;
    /**
     * Set on the first finish so the item's onFinish runs once, even if it calls finish again.
     */
    private boolean finishing = false;

    public static final Transaction createTransaction(final Context context, final Class<? extends Activity> host, final Class<? extends ReflectedActivityBase> item) {
        return new Transaction(context, host).put(ITEM, item.getName());
    }

    /** The key of the hosted item: its class name. */
    public final String getItemClassName() {
        return getIntent().getStringExtra(ITEM);
    }

    @SuppressWarnings("unchecked")
    public final I getItem() {
        if (this.item == null) {
            try {
                // Needs an accessible no-argument constructor; a class that cannot be found or
                // built becomes an IllegalStateException naming it.
                this.item = (I) Class.forName(getItemClassName()).getDeclaredConstructor().newInstance();
            } catch (final ReflectiveOperationException e) {
                throw new IllegalStateException("no page item " + getItemClassName(), e);
            }
            // The item is attached once, right after creation, before any lifecycle call reaches
            // it.
            this.item.attach(this);
        }
        return this.item;
    }

    @Override
    protected final ThemeSetup getThemeSetup() {
        // Both calls reach the same lazily built item, so its choice decides the theme.
        return getItem().usesOwnTheme() ? getItem().getThemeSetup() : super.getThemeSetup();
    }

    @Override
    protected final void onCreatePage(final Bundle2 savedInstanceState) {
        super.onCreatePage(savedInstanceState);
        getItem().onCreateItem(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getItem().onStartItem();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getItem().onResumeItem();
    }

    @Override
    public void onBackPressed() {
        // The page closes; without a transition of the item's own it slides out.
        finish();
        // finish runs first, so the item's onFinish comes before its onBackPressed.
        if (!getItem().onBackPressed()) ViewAnimator.applySlideInLeftTransition(this);
    }

    @Override
    protected final boolean handleActivityResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        // The item sees the result first; the base class gets it only when the item returns false.
        return getItem().onActivityResult(requestCode, resultCode, data) || super.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The item writes into the same outState, through a StateBundle wrapper, after the base
        // class.
        getItem().onSaveState(new StateBundle(outState));
    }

    @Override
    public void finish() {
        // The item's own finish step may set a result and finish again.
        if (!this.finishing) {
            this.finishing = true;
            getItem().onFinish();
        }
        // isFinishing guards repeated calls: once the activity is finishing, super.finish is not
        // called again.
        if (!isFinishing()) super.finish();
    }

    @Override
    protected void onDestroy() {
        // The item is torn down before the base class, as in onPause and onStop, where the item
        // also goes first.
        getItem().onDestroyItem();
        super.onDestroy();
    }

    /** Host of items that show in full. */
    public static class SimpleActivity extends CsReflectedActivity<ReflectedActivityBase> {
        /** Host with a transparent window. */
        public static final class OsTransparent extends SimpleActivity {
            public static final Transaction create(final Context context, final Class<? extends ReflectedActivityBase> item) {
                return createTransaction(context, OsTransparent.class, item);
            }
        }

        /** Transparent host that the user may cancel. */
        public static final class OsLowTransparent extends SimpleActivity {
            public static final Transaction create(final Context context, final Class<? extends ReflectedActivityBase> item) {
                return createTransaction(context, OsLowTransparent.class, item);
            }
        }
    }

    /**
     * Null until getRetained is first called in this instance.
     */
    private SparseArray<Object> retained = null;

    /** Objects the page keeps across recreation, by key. */
    @SuppressWarnings({"unchecked", "deprecation"})
    final SparseArray<Object> getRetained() {
        if (this.retained == null) {
            final Object last = getLastCustomNonConfigurationInstance();
            // Reuses the array kept by the previous instance when there is one; anything else
            // starts empty.
            this.retained = last instanceof SparseArray ? (SparseArray<Object>) last : new SparseArray<>();
        }
        return this.retained;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // Returns null when getRetained was never called, so nothing is kept then.
        return this.retained;
    }

    @Override
    protected void onPause() {
        getItem().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        getItem().onStopItem();
        super.onStop();
    }

    /** Starts the host the transaction names with the page item. */
    public static final void start(final Context context, final Class<? extends ReflectedActivityBase> item, final Transaction transaction) {
        // The item name is added to the caller's transaction, which also names the host activity.
        BaseDialog.start(context, transaction.put(ITEM, item.getName()));
    }

    public static final void startForResult(final Activity owner, final Class<? extends ReflectedActivityBase> item, final int requestCode, final Transaction transaction) {
        // Same key as start; the result comes back to owner under requestCode.
        owner.startActivityForResult(transaction.put(ITEM, item.getName()).getIntent(), requestCode);
    }
}
