/*
 * Base page that shows a connection's model. onCreateItem reads the page arguments and the
 * caller's result values from the activity's intent, then restores retained tasks from saved
 * state. refresh converts the connection's model to the page's state type and passes it to
 * refreshContent. The lifecycle hooks are final and call overridable ones such as onStartUp and
 * onResumed. Every result the page sets goes through the private setResult, which adds the
 * caller's values. PageArgs is the Parcelable that names a page's connection and class, and it
 * builds the intent that starts the page.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.action.ExtendedDevice;
import app.action.Model;
import app.model.Connection;
import app.result.ResultCallback;
import app.result.ResultCallbackTarget;
import app.result.ResultCallbackTargets;
import app.util.Bundle2;

import core.StateBundle;
import core.Transaction;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;

import results.ActivityResultData;

/**
 * A page of a connection hosted like the subpages: it shows the connection's model as state S.
 */
public abstract class BaseFragment<A extends BaseFragment.PageArgs<?>, S> extends UiReflectedSubpageActivityItem {
    /**
     * PageArgs.createTransaction writes these intent extras and onCreateItem reads them, so both
     * sides must use the same names.
     */
    private static final String ARGS = "page.args";
    private static final String CALLBACK = "page.callback";
    private static final String CALLBACK_CODE = "page.callback.code";

    /**
     * Tasks kept across recreation, keyed by an int: onSaveState writes each one into the saved
     * state and initScreen reads them back.
     */
    private final Map<Integer, Object> retained = new HashMap<>();
    private A args = null;
    private S model = null;
    /**
     * True between resume and pause.
     */
    private boolean active = false;
    private boolean closing = false;
    /**
     * Records that the page has started once, so onStartUp can tell a later start from the first.
     */
    private boolean started = false;
    private int menuResource = 0;
    /**
     * The caller's values from the launch intent, or null when the page was started without a
     * callback.
     */
    private Bundle callbackValues = null;
    /** False while the page sets its own views, so their listeners stay quiet. */
    protected boolean notifyListeners = true;

    /**
     * Returns null when the model is not one this page shows; refresh then tries the model's page
     * models.
     */
    abstract S toStateType(Model model);

    /** 1: the page shows its content anew each time it starts again. */
    abstract int getViewMode();

    /** loaded: always true, as a shown model is loaded; the pages enable their controls, actions and one-time prompts with it. */
    abstract void refreshContent(S state, boolean loaded);

    /**
     * True makes every resume show the model again through updateContent.
     */
    protected boolean shouldRefresh() {
        return false;
    }

    /** False: pages opened from this one return to its caller. */
    protected boolean supportsPaging() {
        return true;
    }

    @Override
    protected final boolean isSettingsRequired() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onCreateItem(final Bundle2 savedInstanceState) {
        super.onCreateItem(savedInstanceState);
        final Intent intent = getActivity().getIntent();
        // Set before the extras are read, so that parcelables of the app's own classes can be
        // unparceled.
        intent.setExtrasClassLoader(getClass().getClassLoader());
        this.callbackValues = intent.getBundleExtra(CALLBACK);
        // The caller's values come back with whatever result the page ends with.
        if (this.callbackValues != null) setResult(intent.getIntExtra(CALLBACK_CODE, Activity.RESULT_CANCELED), new Intent());
        // Without an ARGS extra the args are null; refresh then leaves the model null and shows
        // nothing.
        initScreen(savedInstanceState, (A) intent.getParcelableExtra(ARGS));
        refresh(true);
    }

    /**
     * Subclasses that override this must call super, or the args and the retained tasks are lost.
     */
    protected void initScreen(final Bundle2 savedState, final A args) {
        this.args = args;
        if (savedState != null) for (final String k : savedState.toBundle().keySet())
            if (k.startsWith("retained.")) {
                // Takes the number after the nine-character prefix: the key retained.3 gives task
                // key 3. Every key under that prefix must end in an integer, or parseInt throws.
                final int key = Integer.parseInt(k.substring(9));
                this.retained.put(key, savedState.getRetained(key));
            }
    }

    @Override
    protected final void onStartItem() {
        super.onStartItem();
        onStartUp();
    }

    /** In view mode 1 a page that starts again shows its content anew. */
    protected void onStartUp() {
        // The first start only sets started. Later starts redisplay the content, and only when a
        // model is loaded.
        if (getViewMode() == 1 && this.started && this.model != null) refreshContent(this.model, true);
        this.started = true;
    }

    @Override
    protected final void onResumeItem() {
        super.onResumeItem();
        // Set before onResumed, so subclasses see isScreenActive as true there.
        this.active = true;
        onResumed();
    }

    protected void onResumed() {
        if (shouldRefresh()) updateContent();
    }

    @Override
    protected final void onPause() {
        // Cleared before onPaused, so subclasses already see the page as inactive.
        this.active = false;
        onPaused();
    }

    protected void onPaused() {}

    @Override
    protected final void onStopItem() {
        onStopped();
    }

    protected void onStopped() {}

    @Override
    protected final void onFinish() {
        // Set before finishWithResult, so isClosing is already true while a subclass sets its
        // result.
        this.closing = true;
        finishWithResult();
    }

    @Override
    protected final void onDestroyItem() {
        releaseResources();
    }

    /** Ends the retained tasks. */
    protected void releaseResources() {
        // The keys are copied first because releaseTask removes entries from the map being walked.
        for (final Integer key : this.retained.keySet().toArray(new Integer[0])) releaseTask(key);
    }

    @Override
    protected void onSaveState(final StateBundle out) {
        super.onSaveState(out);
        for (final Map.Entry<Integer, Object> e : this.retained.entrySet()) out.putRetained(e.getKey(), e.getValue());
    }

    @Override
    protected final boolean onActivityResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        return onScreenResult(requestCode, resultCode, data);
    }

    protected boolean onScreenResult(final int requestCode, final int resultCode, final ActivityResultData result) {
        return false;
    }

    public final A getArgs() {
        return this.args;
    }

    public final S getModel() {
        return this.model;
    }

    /** Keeps the task across a recreation of the page. */
    public final <T> T retainTask(final int key, final T task) {
        this.retained.put(key, task);
        return task;
    }

    public final void releaseTask(final int key) {
        // A key with no task does nothing, and a task that is not Closeable is simply dropped.
        final Object task = this.retained.remove(key);
        if (task instanceof Closeable) try {
            ((Closeable) task).close();
        } catch (final IOException ignored) {
            // a task that fails to close ends by itself
        }
    }

    public final boolean isClosing() {
        // Also true when the activity finishes by a route other than onFinish.
        return this.closing || getActivity().isFinishing();
    }

    public final boolean isRootScreen() {
        return getActivity().isTaskRoot();
    }

    public final boolean isScreenActive() {
        return this.active && !isClosing();
    }

    /** -1: the page has no menu. */
    public final void setMenuResource(final int resId) {
        this.menuResource = resId;
    }

    /** Loads the model of the connection again and shows it; the connection keeps its model, so reload false (a change to the model in hand) shows that same one. */
    public final void refresh(final boolean reload) {
        final Connection c = this.args == null ? null : this.args.item;
        final Model m = c == null ? null : c.getModel();
        // The first model that toStateType accepts becomes the page's state, trying the
        // connection's model first and then its page models in order; later page models are
        // checked but never replace it. refreshContent runs only when a model was found, and
        // unlike updateContent this doesn't check isClosing.
        this.model = m == null ? null : toStateType(m);
        // A model may offer its pages further models, such as a device's settings pages.
        if (this.model == null && m instanceof Model.WithPages) for (final Model p : ((Model.WithPages) m).getPageModels()) if (this.model == null) this.model = toStateType(p);
        if (this.model != null) refreshContent(this.model, true);
    }

    public final void reload() {
        this.model = null;
        refresh(true);
    }

    /** Shows the model already loaded. */
    public final void updateContent() {
        // Does nothing while closing or before a model exists.
        if (this.model != null && !isClosing()) refreshContent(this.model, true);
    }

    /** Opens the content page of the connection; its result comes as requestCode. */
    public final void openScreen(final int requestCode) {
        // Needs args to be set; the content page is built from the same connection.
        ContentPageFragment.createArgs(this.args.item).launchActivity(getActivity(), requestCode);
    }

    /** Opens a page of the connection; request 0 is no page's own, so the page returns to this one. */
    public final void selectPage(final Connection.PageItemModel page) {
        // A null page is ignored.
        if (page != null) page.launchActivity(getActivity(), 0);
    }

    public final void closeScreen() {
        finish();
    }

    /** Hands an OK result on to this page's caller, closing when asked; false when not OK. */
    public final boolean handleActivityResult(final int resultCode, final ActivityResultData result, final boolean close) {
        if (resultCode != Activity.RESULT_OK) return false;
        // The result's intent is copied, so the caller's values go into the copy and not into the
        // intent that came in. Example: an OK result with close false on a paging page sets the
        // result, keeps the page open and returns true.
        setResult(resultCode, result == null ? new Intent() : new Intent(result.getIntent()));
        if (close || !supportsPaging()) finish();
        return true;
    }

    /** Sets the page's result with the caller's values added to data. */
    private void setResult(final int resultCode, final Intent data) {
        // Intent.putExtras replaces keys that are already present, so the caller's values take
        // precedence over result values of the same name.
        if (this.callbackValues != null) data.putExtras(this.callbackValues);
        getActivity().setResult(resultCode, data);
    }

    @SuppressWarnings("unchecked")
    public final <V extends View> V findViewByClass(final Class<V> type) {
        return (V) findByClass(getActivity().getWindow().getDecorView(), type);
    }

    private static View findByClass(final View view, final Class<?> type) {
        // Searches depth-first: a view is checked before its children, and the first match in
        // child order is returned; null when nothing matches.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = findByClass(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The arguments a page is started with: its connection and its class. */
    public static class PageArgs<T extends Connection> implements Parcelable, ResultCallbackTarget, Connection.PageItemModel {
        public final T item;
        private final Class<? extends BaseFragment> screenClass;

        protected PageArgs(final T item) {
            // Leaves the class null. createTransaction takes the class from getScreenClass, which
            // a subclass can override to name its page.
            this(item, null);
        }

        public PageArgs(final T item, final Class<? extends BaseFragment> screenClass) {
            this.item = item;
            this.screenClass = screenClass;
        }

        @SuppressWarnings("unchecked")
        protected PageArgs(final Parcel in) {
            this.item = (T) in.readParcelable(PageArgs.class.getClassLoader());
            final String name = in.readString();
            try {
                // A class name not found at read time becomes an IllegalStateException; a null
                // name reads back as no class.
                this.screenClass = name == null ? null : (Class<? extends BaseFragment>) Class.forName(name);
            } catch (final ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        protected Class<? extends BaseFragment> getScreenClass() {
            return this.screenClass;
        }

        /** The intent of the page; the callback's values and code are its result until it sets one. */
        public final Transaction createTransaction(final Context context, final ResultCallback callback) {
            final Transaction t = AppActivity.createAppIntent(context, getScreenClass()).put(ARGS, this);
            // Without a callback neither extra is set, so the started page sets no preset result
            // when it is created.
            if (callback != null) t.put(CALLBACK, callback.getExtras()).put(CALLBACK_CODE, callback.getResultCode());
            return t;
        }

        @Override
        public void launchActivity(final Activity context, final int requestCode) {
            ResultCallbackTargets.launch(this, context, requestCode);
        }

        @Override
        public void launchActivityWithResult(final Activity context, final int requestCode, final ResultCallback cb) {
            ResultCallbackTargets.launchForResult(this, context, requestCode, cb);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // Writes the item first and then the class name or null; the Parcel constructor reads
            // them in this order.
            out.writeParcelable(this.item, flags);
            out.writeString(this.screenClass == null ? null : this.screenClass.getName());
        }

        public static final Parcelable.Creator<PageArgs<?>> CREATOR = new Parcelable.Creator<PageArgs<?>>() {
            @Override
            public PageArgs<?> createFromParcel(final Parcel in) {
                // Always builds a plain PageArgs from the parceled item and class.
                return new PageArgs<Connection>(in);
            }

            @Override
            public PageArgs<?>[] newArray(final int size) {
                return new PageArgs<?>[size];
            }
        };
    }

    /** The model took a change: the caller gets an OK result and the page shows the model anew. */
    protected final void commit() {
        commit(true);
    }

    /** The model took a change: the caller gets an OK result; with refresh the page shows the model anew. */
    protected final void commit(final boolean refresh) {
        setResult(Activity.RESULT_OK, new Intent());
        final Model m = this.args == null ? null : this.args.item.getModel();
        // Saves only an ExtendedDevice model that has a loaded state, handing it the state and
        // this page.
        if (m instanceof ExtendedDevice && this.model != null) ((ExtendedDevice) m).save(this.model, this);
        if (refresh) updateContent();
    }

    /** Hands the changed model to the caller as an OK result; true would keep the page open. */
    protected boolean applyChanges() {
        commit();
        return false;
    }

    /** Called while the page closes, before the activity finishes: the place to set its result. */
    protected void finishWithResult() {}

    /** The text of a string resource. */
    protected final String loadString(final int resId) {
        return getContext().getString(resId);
    }

    /** The view with this id; the layout must have it. */
    public final <V extends View> V findRequiredView(final int id) {
        final V view = findView(id);
        // Throws with the resource name of the missing id instead of returning null.
        if (view == null) throw new IllegalStateException("layout lacks view " + getContext().getResources().getResourceName(id));
        return view;
    }

    /** The help view shows while the page has a model and may be edited. */
    protected final void bindHelpView(final View view, final Object model, final boolean readOnly) {
        de.zentedor.tools.ui.ViewUtils.setVisible(view, model != null && !readOnly);
    }

    /** Shows a help text in a dialog with an OK button. */
    public final void showHelp(final int textId) {
        new de.zentedor.tools.ui.ItemDialog().setHeaderResId(textId).setPositiveButton().dismissFrom(getActivity());
    }
}
