/*
 * Edits a connection's profiles. initScreen binds the title, summary, profiles view and four
 * buttons, and refreshContent fills them from the bound ProfilesModel whenever it changes. Clicks
 * go to onClick, which opens the detail editor, help, the profiles overview or a wheel for the
 * profile name. The wheel's answer returns through onScreenResult under request code 3 and is
 * written into the model. The profiles view reports its own changes through onProfileChanged,
 * which refreshes the page only while it is active.
 */
package app.screen;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.action.Model;

import de.zentedor.syr.connect.sc.ui.view.UiScProfilesOvView;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ViewUtils;

import results.ActivityResultData;

import res.Ids;
import res.Strings;
import res.ViewIds;

import app.model.Connection;
import settings.ProfilesModel;

import app.util.Bundle2;

import app.wheel.ResultData;

public final class ProfileNamesFragment extends BaseFragment<BaseFragment.PageArgs<Connection>, ProfilesModel<?, ?>> implements View.OnClickListener, UiScProfilesOvView.ProfileChangedListener {

    /**
     * Read-only callers get detail args marked read-only instead of this page, which is reached
     * only when editing.
     */
    public static final Connection.PageItemModel newInstance(Connection item, final boolean readOnly) {
        // For example, newInstance(item, true) gives DetailArgs(item, true), and newInstance(item,
        // false) gives page args that open this fragment.
        return readOnly ? new ItemDetailFragment.DetailArgs(item, true) : new BaseFragment.PageArgs<>(item, ProfileNamesFragment.class);
    }

    private CsTextView summaryText;
    private View primaryView;
    private View secondaryView;
    private View toggleView;
    private View editView;
    private UiScProfilesOvView profilesView;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    final ProfilesModel<?, ?> toStateType(Model model) {
        // Any model that is not a ProfilesModel maps to null, which is why getModel is
        // null-checked before use in onClick and onScreenResult.
        return model instanceof ProfilesModel ? (ProfilesModel) model : null;
    }

    @Override
    protected final void initScreen(Bundle2 savedInstanceState, PageArgs<Connection> args) {
        super.initScreen(savedInstanceState, args);
        setContentLayout(Strings.profiles);

        final TextView titleView = (TextView) findRequiredView(ViewIds.title);
        primaryView = findRequiredView(ViewIds.next);
        secondaryView = findRequiredView(ViewIds.overview);
        // toggleView sits on the help id and opens help. primaryView sits on the next id and opens
        // the editor.
        toggleView = findRequiredView(ViewIds.help);
        editView = findRequiredView(ViewIds.edit);
        summaryText = (CsTextView) findRequiredView(ViewIds.summary);
        profilesView = (UiScProfilesOvView) findRequiredView(ViewIds.profiles);

        ViewUtils.setText(titleView, args.item.getTitle(getContext()));
        // One listener serves all four views; onClick tells them apart by identity, so these
        // fields must hold the same views that were registered here.
        ViewUtils.setClickListeners(this, primaryView, toggleView, secondaryView, editView);
        profilesView.setOnProfileChangedListener(this);
    }

    @Override
    final void refreshContent(ProfilesModel<?, ?> model, boolean readOnly) {
        // Each refresh pushes the profiles list, the help binding, the edit button state and the
        // summary from the model; the help view is bound with the inverse of readOnly.
        profilesView.updateProfiles(readOnly, model.getProfiles());
        bindHelpView(toggleView, model, !readOnly);
        ViewUtils.setEnabled(readOnly, editView);
        summaryText.setValue(model.getSummaryValue());
    }

    @Override
    public final void onClick(final View view) {
        if (view != null) {
            if (view == primaryView) {
                openEditor();
            } else if (view == toggleView) {
                showHelp(Ids.help);
            } else if (view == secondaryView) {
                // The overview page is built from the current item each time, so it reflects the
                // state at the moment of the click.
                final PageArgs<?> newArgs = ProfilesOverviewFragment.createPageForState(getContext(), getArgs().item);
                // createPageForState may return null, in which case the click does nothing.
                if (newArgs != null) {
                    selectPage(newArgs);
                }
            } else if (view == editView) {
                final ProfilesModel<?, ?> model = getModel();
                if (model != null) {
                    // Request code 3 must match the case in onScreenResult that applies the chosen
                    // name.
                    startWheel(3, model.getProfileNameOptions(), Ids.profileNameTitle);
                }
            }
        }
    }

    private void openEditor() {
        final PageArgs<Connection> args = getArgs();
        // The detail args carry no read-only flag here, unlike the read-only path in newInstance.
        selectPage(new ItemDetailFragment.DetailArgs(args.item));
    }

    @Override
    protected final boolean onScreenResult(int requestCode, int resultCode, ActivityResultData data) {
        // Code 3 is always consumed, even when cancelled or when no model is bound.
        switch (requestCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen profile name is read from the result's first value.
                    final ResultData result = CsWheelViewActivity2.getResult(data);
                    if (result != null) {
                        final ProfilesModel<?, ?> model = getModel();
                        // updateContent runs only when the name actually changed.
                        if (model != null && model.setProfileName(result.getValue(0))) {
                            updateContent();
                        }
                    }
                }
                return true;

            default:
                return super.onScreenResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onProfileChanged(UiScProfilesOvView view, boolean change) {
        // Events arriving while the page is inactive, or from a different profiles view, are
        // dropped.
        if (isScreenActive() && view == profilesView) {
            // The change flag is passed on unchanged to refresh.
            refresh(change);
        }
    }

    @Override
    public final Connection getProfileSettings() {
        final PageArgs<Connection> args = getArgs();
        return args.item;
    }

    @Override
    public final int getRequestCode() {
        // Kept apart from 3, which onScreenResult claims for the profile-name wheel. Code 2 falls
        // through to the superclass here.
        return 2;
    }

    @Override
    final int getViewMode() {
        return 1;
    }
}
