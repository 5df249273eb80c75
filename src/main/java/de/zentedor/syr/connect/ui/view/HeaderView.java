/*
 * Builds a page header from a layout resource, styles its back icon, next-page arrow, divider
 * line, menu icon and next-page text from the session's header config, and routes clicks on the
 * back, menu and next-page areas. The next-page area shows either an icon or a text, chosen by
 * calling setIvNextPage or setTvNextPage, and each call hides the other one. Next-page clicks go
 * to the listener registered through setOnNextPageClickListener. The menu view stays null when the
 * config gives no menu icon, so menu clicks, setTvNextPageIfNoMenu and hideMenu all depend on that
 * choice made during construction.
 */
package de.zentedor.syr.connect.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import config.ConfigFragments;
import app.session.SessionAccess;

import de.zentedor.syr.connect.ui.activity.UiMainpageMenuActivity;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import res.Strings;
import res.ViewIds;

public final class HeaderView extends CsLayoutView implements View.OnClickListener {
    /**
     * Null until a listener is registered; while null, next-page clicks are ignored.
     */
    private OnNextPageClickListener nextPageListener = null;
    private View backView = null;
    /**
     * Holds the menu icon only when the icon view exists and the config gives it a non-zero
     * resource; otherwise null, so it matches no click and lets setTvNextPageIfNoMenu show its
     * text.
     */
    private View menuView = null;
    private View nextPageView = null;
    private TextView nextPageText = null;
    private ImageView nextPageIcon = null;

    public HeaderView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        backView = (findViewById(ViewIds.ll_back));
        ImageView menuIconView = (ImageView) findViewById(ViewIds.iv_menu);
        nextPageView = (findViewById(ViewIds.ll_next_page));
        nextPageText = ((TextView) findViewById(ViewIds.tv_next_page));
        nextPageIcon = ((ImageView) findViewById(ViewIds.iv_next_page));
        final ImageView backIconView = (ImageView) findViewById(ViewIds.iv_back);
        final ImageView nextPageIconView = (ImageView) findViewById(ViewIds.iv_next_page_arrow);
        final View lineView = (findViewById(ViewIds.v_header_line));

        // The config is read once here; later changes to it do not restyle an existing header.
        final ConfigFragments cfrags = SessionAccess.getHeaderConfig(this);
        if (backIconView != null) {

            ViewUtils.setImageResource(backIconView, cfrags.getBackIcon());

            final int iconMargin = cfrags.getBackIconPaddingBottom();
            // Zero means "no override", so the padding from the layout stays untouched.
            if (iconMargin != 0) {
                ViewUtils.setPadding(backIconView, 0, 0, 0, iconMargin);
            }
        }

        if (nextPageIconView != null) {
            ViewUtils.setImageResource(nextPageIconView, cfrags.getNextPageIcon());

            final int imargin = cfrags.getNextPageIconPaddingStart();
            final int scaleMargin = cfrags.getNextPageIconPaddingVertical();
            // Start padding plus equal top and bottom padding; the end padding is always set to 0.
            ViewUtils.setPadding(nextPageIconView, imargin, scaleMargin, 0, scaleMargin);
        }

        if (lineView != null) {
            // A null color both skips the background call and hides the line, so the divider is
            // visible only when the config defines a color.
            final Integer tmpColor = cfrags.getLineColor();
            if (tmpColor != null) {
                lineView.setBackgroundColor(tmpColor);
            }

            ViewUtils.setVisible(lineView, tmpColor != null);
        }

        // A missing icon view is treated like resource 0, e.g. config returns 0 → icon hidden and
        // menuView becomes null below.
        int tmpResId = menuIconView == null ? 0 : cfrags.getMenuIcon();
        if (menuIconView != null) {
            if (tmpResId == 0) {
                ViewUtils.setVisible(menuIconView, false);
            } else {
                ViewUtils.setImageResource(menuIconView, tmpResId);
            }
        }
        menuView = tmpResId == 0 ? null : menuIconView;

        if (nextPageText != null) {
            ViewUtils.applyTextStyle(nextPageText, cfrags.getNextPageTextStyle());
        }

        // menuView may be null here when no menu icon is configured.
        ViewUtils.setClickListeners(this, backView, menuView, nextPageView);
    }

    @Override
    protected final boolean shouldApplyDefaultStyle() {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return Strings.ui_subpage_header;
    }

    @Override
    public final void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v == backView) {
            // Back is only handled when the context resolves to an Activity; otherwise the click
            // does nothing.
            final Activity act = ViewUtils.getActivity(getContext());
            if (act != null) {
                act.onBackPressed();
            }
        } else if (v == menuView) {
            UiMainpageMenuActivity.start(getContext());
        } else if (v == nextPageView) {
            final OnNextPageClickListener l = nextPageListener;
            if (l != null) {
                l.onNextPageClick(this);
            }
        }
    }

    /**
     * Icon mode: a non-zero id shows the icon and hides the text; id 0 hides the icon and the
     * whole next-page area but leaves the text's own visibility unchanged.
     */
    public final void setIvNextPage(int resId) {
        ViewUtils.setImageResource(nextPageIcon, resId);
        ViewUtils.setVisible(nextPageIcon, resId != 0);

        if (resId != 0) {
            ViewUtils.setVisible(nextPageText, false);
        }

        ViewUtils.setVisibleOrInvisible(resId != 0, nextPageView);
    }

    public final void setOnNextPageClickListener(OnNextPageClickListener opcl) {
        nextPageListener = opcl;
    }

    /**
     * Text mode, mirroring setIvNextPage: a non-zero id shows the text and hides the icon; id 0
     * hides the text and the area.
     */
    public final void setTvNextPage(int resId) {
        ViewUtils.setTextRes(nextPageText, resId);
        ViewUtils.setVisible(nextPageText, resId != 0);

        if (resId != 0) {
            ViewUtils.setVisible(nextPageIcon, false);
        }

        ViewUtils.setVisibleOrInvisible(resId != 0, nextPageView);
    }

    public final void setTvNextPageIfNoMenu(int resId) {
        // Example: with a menu icon configured, menuView is non-null, so setTvNextPage(0) runs and
        // the next-page area is hidden.
        setTvNextPage(menuView == null ? resId : 0);
    }

    /**
     * Returns this so it can be chained, as UiSubpageLayout does right after construction.
     */
    public final HeaderView hideNextPage() {
        ViewUtils.setVisibleOrInvisible(false, nextPageView);
        return this;
    }

    public final void hideMenu() {
        ViewUtils.setVisible(menuView, false);
    }

    public interface OnNextPageClickListener {
        public void onNextPageClick(View v);
    }
}
