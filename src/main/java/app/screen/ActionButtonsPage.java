/*
 * Binds a page of one value button and four action buttons to the action item held by an
 * ActionButtonsModel. initScreen must run before any click, because it looks up the five buttons
 * and registers the page as their click listener, and onClick compares the clicked view against
 * those same instances. A click opens either a value dialog or a wheel picker, each under its own
 * request code. onScreenResult routes each code back to the matching setter on the current item
 * and commits only when that setter reports a change. refreshContent redraws the buttons from the
 * model and starts the item's data load when it has not been loaded yet.
 */
package app.screen;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.action.Model;
import app.screen.BaseFragment.PageArgs;
import app.screen.ValueDialogs.ValueDialog;

import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ViewUtils;

import app.util.Bundle2;
import app.util.Casts;

import res.Ids;
import res.Strings;
import res.ViewIds;

import results.ActivityResultData;

import app.session.SessionAccess;

import models.ActionButtonsModel;
import models.ActionButtonsModel.ActionEntry;
import models.ActionButtonsModel.ActionEntry.ActionItem;
import app.model.Connection;
import app.model.Connection.PageItemModel;

import app.wheel.OptionItem;
import app.wheel.ResultData;

public final class ActionButtonsPage extends BaseFragment<PageArgs<Connection>, ActionButtonsModel> implements View.OnClickListener
{
    /**
     * Each button field is assigned in initScreen, and onClick identifies the clicked view by
     * reference equality with these fields.
     */
    private CsButton valueButton;

    private CsButton firstActionButton;

    private CsButton secondActionButton;

    private CsButton thirdActionButton;

    private CsButton fourthActionButton;

    /**
     * Packs the connection together with this page class into a PageArgs, which serves as the
     * page's item model.
     */
    public static final PageItemModel newInstance(Connection connection)
    {
        return new PageArgs<>(connection, ActionButtonsPage.class);
    }

    /**
     * Goes through itemOf, so the result is null whenever no model is loaded yet.
     */
    private final ActionItem currentItem()
    {
        return itemOf(getModel());
    }

    /**
     * A null model gives a null item instead of throwing, and every caller treats a null item as
     * nothing to edit. The item is always taken from index 1.
     */
    private static final ActionItem itemOf(ActionButtonsModel model)
    {
        return model == null ? null : model.getActionItem(1);
    }

    @Override
    protected final boolean onScreenResult(int request, int result, ActivityResultData data)
    {
        switch (request)
        {
        case 2:
            // Request 2 is the value dialog. A non-null result is only shown on the button; it is
            // neither stored nor committed, and the next refreshContent replaces it with the item's
            // display text.
            String value = ValueDialogs.getResult(getContext(), result, data);

            if (value != null) valueButton.setValue(value);
            return true;

        // Requests 3 to 6 follow one pattern: ignore anything but RESULT_OK, ignore a missing
        // wheel result, pass the first entry, getValue(0), to the matching setter, and commit only
        // if that setter returns true. Requests 3 and 4 also hand the session's connection to
        // their setter; 5 and 6 do not.
        case 3:
            if (result == Activity.RESULT_OK)
            {
                ResultData wheelResult = CsWheelViewActivity2.getResult(data);

                if (wheelResult == null)
                {
                    return true;
                }

                // The item is looked up again at result time rather than kept from when the wheel
                // was opened.
                ActionItem item = itemOf(getModel());

                if ((item != null) && item.setFirstValue(SessionAccess.of(this).connection(), wheelResult.getValue(0)))
                {
                    commit();
                }
            }
            return true;

        case 4:
            if (result == Activity.RESULT_OK)
            {
                ResultData wheelResult = CsWheelViewActivity2.getResult(data);

                if (wheelResult == null)
                {
                    return true;
                }

                ActionItem item = itemOf(getModel());

                if ((item != null) && item.setSecondValue(SessionAccess.of(this).connection(), wheelResult.getValue(0)))
                {
                    commit();
                }
            }
            return true;

        case 5:
            if (result == Activity.RESULT_OK)
            {
                ResultData wheelResult = CsWheelViewActivity2.getResult(data);

                if (wheelResult == null)
                {
                    return true;
                }

                ActionItem item = itemOf(getModel());

                if ((item != null) && item.setThirdValue(wheelResult.getValue(0)))
                {
                    commit();
                }
            }
            return true;

        case 6:
            if (result == Activity.RESULT_OK)
            {
                ResultData wheelResult = CsWheelViewActivity2.getResult(data);

                if (wheelResult == null)
                {
                    return true;
                }

                ActionItem item = itemOf(getModel());

                if ((item != null) && item.setFourthValue(wheelResult.getValue(0)))
                {
                    commit();
                }
            }
            return true;
        }

        // Any request code not handled above goes to the base class.
        return super.onScreenResult(request, result, data);
    }

    @Override
    final int getViewMode()
    {
        return 1;
    }

    @Override
    public final void onClick(View view)
    {
        if (view != null)
        {
            // The value dialog is built from the page argument's item rather than from the model,
            // so it opens even while no model or item exists.
            if (view == valueButton)
            {
                new ValueDialog(getArgs().item).show(getHostActivity(), 2);
                return;
            }

            // Exactly one branch below sets these three values; a view that matches no button
            // returns before startWheel is reached.
            int request;
            OptionItem option;
            int titleResId;

            if (view == firstActionButton)
            {
                ActionItem item = currentItem();

                if (item == null) return;

                request = 3;
                titleResId = Ids.button_first_title;
                option = item.getFirstOption(SessionAccess.of(this).connection());
            }
            else if (view == secondActionButton)
            {
                ActionItem item = currentItem();

                if (item == null) return;

                request = 4;
                titleResId = Ids.button_second_title;
                option = item.getSecondOption(SessionAccess.of(this).connection());
            }
            else if (view == thirdActionButton)
            {
                ActionItem item = currentItem();

                if (item == null) return;

                request = 5;
                titleResId = Ids.button_third_title;
                option = item.getThirdOption();
            }
            else if (view == fourthActionButton)
            {
                ActionItem item = currentItem();

                if (item == null) return;

                request = 6;
                titleResId = Ids.button_fourth_title;
                // Unlike the other three options, the fourth is built from the page itself rather
                // than from the session's connection.
                option = item.getFourthOption(this);
            }
            else return;

            // The request code chosen here is the one onScreenResult later switches on, so the two
            // places must stay paired.
            startWheel(request, option, titleResId);
        }
    }

    @Override
    final ActionButtonsModel toStateType(Model model)
    {
        return Casts.cast(model, ActionButtonsModel.class);
    }

    @Override
    protected final void initScreen(Bundle2 savedState, PageArgs<Connection> args)
    {
        // The base class is initialised first, before this page inflates its content and looks up
        // views.
        super.initScreen(savedState, args);

        setPageContent(Strings.action_buttons_page);

        TextView titleLabel = (TextView)findView(ViewIds.action_buttons_title);

        valueButton = (CsButton)findView(ViewIds.value_button);
        firstActionButton = (CsButton)findView(ViewIds.first_action_button);
        secondActionButton = (CsButton)findView(ViewIds.second_action_button);
        thirdActionButton = (CsButton)findView(ViewIds.third_action_button);
        fourthActionButton = (CsButton)findView(ViewIds.fourth_action_button);

        ViewUtils.setText(titleLabel, args.item.getTitle(getContext()));
        ViewUtils.setClickListeners(this, valueButton, firstActionButton, secondActionButton, thirdActionButton, fourthActionButton);
    }

    @Override
    final void refreshContent(ActionButtonsModel model, boolean enabled)
    {
        ActionItem item = itemOf(model);
        // Without an item, the unit and the first and fourth labels fall back to the model's
        // default entry, so the buttons still show text; with an item, the item itself is the
        // source.
        ActionEntry defaultModel = item == null ? model.getDefaultActionModel() : item;

        // The incoming enabled flag is replaced: the buttons are enabled only when the model is
        // online and an item exists. For example, an online model without an item gives false, so
        // all five buttons are disabled.
        enabled = !model.isOffline() && (item != null);

        ViewUtils.setEnabled(enabled, valueButton, firstActionButton, thirdActionButton, fourthActionButton);
        // The second button additionally needs the item to report isAvailable.
        ViewUtils.setEnabled(enabled && (item != null) && item.isAvailable(), secondActionButton);

        // The item's data is loaded on demand, keyed by the session connection's id, only while
        // isDataLoaded is false.
        if ((item != null) && !item.isDataLoaded())
        {
            item.loadData(SessionAccess.of(this).connection().getId());
        }

        // One unit resource serves both the first and second buttons' unit and the third button's
        // text.
        int unitResId = defaultModel.getUnit().getUnitRes();

        firstActionButton.setUnit(unitResId);
        secondActionButton.setUnit(unitResId);

        thirdActionButton.setValue(loadString(unitResId));
        valueButton.setValue(item == null ? null : item.getDisplayText());
        firstActionButton.setValue(defaultModel.getValueText());
        // The second button shows the item's index, and 0 when there is no item.
        secondActionButton.setValue(item == null ? 0 : item.getIndex());
        fourthActionButton.setValue(defaultModel.getButtonText(this));
    }
}
