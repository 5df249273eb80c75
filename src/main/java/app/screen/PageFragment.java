/*
 * Base for pages built from child objects, such as loader tasks, held in an insertion-ordered map
 * under text keys. addChild records a child and starts it when it is a task. onSaveState writes
 * every child into the state bundle, and onViewCreated reads back the kept entries after a
 * recreation. Args writes the page class name into the parcel after the connection.
 */
package app.screen;

import android.os.Parcel;

import java.util.LinkedHashMap;
import java.util.Map;

import app.action.Model;
import app.model.Connection;
import app.util.Bundle2;

import core.StateBundle;

import loading.Loader;

/**
 * A page whose content comes from child tasks, kept under text keys across a recreation.
 */
public abstract class PageFragment<B extends PageFragment.Args<B, ?>> extends BaseFragment<B, Model> {
    /**
     * Insertion order is kept, so saveState writes the children in the order they were added.
     */
    private final Map<String, Object> children = new LinkedHashMap<>();

    @Override
    final Model toStateType(final Model model) {
        return model;
    }

    @Override
    final int getViewMode() {
        return 0;
    }

    /** The page's content comes from its children, not from the connection's model. */
    @Override
    final void refreshContent(final Model state, final boolean reconfigure) {
    }

    @Override
    protected final void initScreen(final Bundle2 savedState, final B args) {
        super.initScreen(savedState, args);
        // onViewCreated runs after the base class has set up the screen, so overrides can find the
        // page's views.
        onViewCreated(savedState, args);
    }

    /** The page's views exist; args are the page's arguments, savedState null on a first start. */
    protected void onViewCreated(final Bundle2 savedState, final B args) {
        // The children kept by the page before it was recreated stay its children.
        if (savedState != null) for (final String k : savedState.toBundle().keySet())
            if (k.startsWith(StateBundle.KEPT)) this.children.put(k.substring(StateBundle.KEPT.length()), savedState.getObject(k.substring(StateBundle.KEPT.length())));
    }

    /** Adds the child under the key; a task starts loading. */
    protected final <T> T addChild(final String key, final T child) {
        this.children.put(key, child);
        // Children that are not tasks are only stored and kept; they are not started.
        if (child instanceof Loader.Task) ((Loader.Task<?, ?, ?, ?>) child).start();
        return child;
    }

    @Override
    protected final void onSaveState(final StateBundle out) {
        super.onSaveState(out);
        // The base state is written first, then the children through the overridable saveState.
        saveState(out);
    }

    protected void saveState(final StateBundle out) {
        // Each child is written under its own key; a child added again under the same key
        // overwrites the earlier one in the map.
        for (final Map.Entry<String, Object> e : this.children.entrySet()) out.putObject(e.getKey(), e.getValue());
    }

    /** A page's arguments: its connection, and the page class written after it. */
    public abstract static class Args<D extends Args<D, C>, C extends Connection> extends BaseFragment.PageArgs<C> {
        protected Args(final Parcel source) {
            super(source);
        }

        protected Args(final C connection) {
            super(connection);
        }

        protected abstract Class<? extends BaseFragment<D, ?>> getFragmentClass();

        @Override
        protected final Class<? extends BaseFragment> getScreenClass() {
            // The screen class and the fragment class are always the same class.
            return getFragmentClass();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            // The class name follows the parent's fields, so a reader has to read those fields
            // before the name.
            out.writeString(getFragmentClass().getName());
        }
    }
}
