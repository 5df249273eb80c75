/*
 * Shows each Summary.Line as a row of title and subtitle, both taken from the line with the row's
 * context at bind time. One layout serves every row, and an absent text view is skipped.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.Summary;

import res.Strings;
import res.ViewIds;

import app.ui.adapter.HeaderFooterAdapter;
import adapter.DataAdapter;
import adapter.ViewFactory;

import de.zentedor.tools.ui.ViewUtils;

public final class TextPairAdapter extends DataAdapter<Summary.Line> {



    @Nullable
    @Override
    protected final HeaderFooterAdapter.BaseItemHolder<Summary.Line, ?, ?> onCreateItemHolder(
            @NonNull ViewFactory layoutCreator, @NonNull ViewGroup parent, int viewType) {
        View view = layoutCreator.inflate(parent, Strings.list_item_text_pair);

        return ((view == null) ? null : new TextPairHolder(this, view));
    }



    private static final class TextPairHolder
            extends HeaderFooterAdapter.ItemHolder<Summary.Line> {

        private final TextView titleView;
        private final TextView subtitleView;

        @SuppressWarnings({"ConstantConditions", "unchecked"})
        TextPairHolder(@NonNull TextPairAdapter adapter, @NonNull View view) {
            super(adapter, Summary.Line.class, view);

            titleView = findView(ViewIds.text_title);
            subtitleView = findView(ViewIds.text_subtitle);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected final void onBindItem(int position, @NonNull Summary.Line item) {
            // The line gets the context so that it can resolve both texts at bind time.
            Context context = getContext();

            if (titleView != null) {
                ViewUtils.setText(titleView, item.getTitle(context));
            }
            if (subtitleView != null) {
                ViewUtils.setText(subtitleView, item.getSubtitle(context));
            }
        }
    }
}
