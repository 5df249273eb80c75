package app.screen;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import de.zentedor.tools.ui.ViewUtils;

import settings.Connection;

import util.Bundle2;
import util.ParcelUtils;

import values.SsidValue;

abstract class TitledFragment<Builder extends TitledFragment.TitledBuilder<Builder>> extends BaseBuilder<Builder> {

    public abstract static class TitledBuilder<Derivative extends TitledBuilder<Derivative>> extends BaseBuilder.Args<Derivative> {

        private final SsidValue<? extends String> label;

        @SuppressWarnings("unchecked")
        protected TitledBuilder(final Parcel source) {
            super(source);
            // Read order must mirror writeToParcel: superclass fields first, then the label.
            label = (SsidValue<? extends String>) ParcelUtils.readValue(source);
        }

        protected TitledBuilder(final Connection item) {
            super(item);
            label = SsidValue.Factory.of(item.getLabel());
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            // The label must be Parcelable at runtime, or this cast throws.
            ParcelUtils.writeValue(dest, (Parcelable) label);
        }
    }

    @Override
    protected final void setupViews(final Bundle2 savedInstanceState, final Builder builder) {
        // Layouts without a title view are allowed, and the title is then skipped.
        final TextView titleView = (TextView) findView(getTitleId());
        if (titleView != null) {
            // The cast is needed because the private label field is not reachable through the type
            // variable.
            ViewUtils.setText(titleView, ((TitledBuilder<?>) builder).label.resolve(getContext()));
        }
        super.setupViews(savedInstanceState, builder);
    }

    abstract int getTitleId();
}
