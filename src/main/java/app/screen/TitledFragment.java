/*
 * Base for pages whose title comes from a connection's name carried in the page args.
 * TitledBuilder captures the label when built from an item and carries it through a Parcel.
 * initScreen writes the label into the view named by getTitleId before the base setup runs.
 */
package app.screen;

import android.os.Parcel;
import android.widget.TextView;

import de.zentedor.tools.ui.ViewUtils;

import app.action.Model;
import app.model.Connection;
import app.util.Bundle2;

import c7.TextSpec;

abstract class TitledFragment<Builder extends TitledFragment.TitledBuilder<Builder>> extends BaseFragment<Builder, Model> {

    public abstract static class TitledBuilder<Derivative extends TitledBuilder<Derivative>> extends BaseFragment.PageArgs<Connection> {

        private final TextSpec label;

        protected TitledBuilder(final Parcel source) {
            super(source);
            // Must read in the same order writeToParcel writes: the base fields first, then the
            // label.
            label = TextSpec.read(source);
        }

        protected TitledBuilder(final Connection item) {
            super(item);
            label = new TextSpec().setText(item.getName());
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            TextSpec.write(dest, label);
        }
    }

    @Override
    protected final void initScreen(final Bundle2 savedInstanceState, final Builder builder) {
        // Layouts without this view are allowed, since the null check skips the title.
        final TextView titleView = (TextView) findView(getTitleId());
        if (titleView != null) {
            ViewUtils.setText(titleView, ((TitledBuilder<?>) builder).label.resolve(getContext()));
        }
        super.initScreen(savedInstanceState, builder);
    }

    abstract int getTitleId();
}
