/*
 * Edits a SwitchRowsModel through two date labels, a status label, a value label, two switches,
 * and two action rows with clear buttons. initScreen binds the views and listeners. onClick either
 * opens a wheel picker under request codes 2 to 7 or clears a detail directly. onScreenResult
 * routes each picked value to the matching model setter and calls commit(true) only when that
 * setter reports a change. Both refreshContent and onCheckedChanged set the shared notifyListeners
 * flag to false while they change switch states, so their own setChecked calls are not handled as
 * user edits.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.action.Model;
import app.screen.BaseFragment.PageArgs;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import app.util.Bundle2;
import app.util.Casts;

import res.Ids;
import res.Strings;
import res.ViewIds;

import results.ActivityResultData;

import app.model.Connection;
import app.model.Connection.PageItemModel;
import models.SwitchRowsModel;

import app.wheel.OptionItem;
import app.wheel.ResultData;

public final class SwitchRowsPage extends BaseFragment<PageArgs<Connection>, SwitchRowsModel> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * The action rows and clear rows are click targets. The detail rows are looked up inside the
     * action rows and only shown or hidden.
     */
    private View firstActionRow;
    private View secondActionRow;
    private View firstClearRow;
    private View secondClearRow;
    private View firstDetailRow;
    private View secondDetailRow;

    /**
     * The four labels are click targets matched by identity in onClick, so they must be the
     * instances bound in initScreen.
     */
    private TextView statusLabel;
    private TextView firstDateLabel;

    private TextView secondDateLabel;

    private TextView valueLabel;

    private TextView firstDetailText;

    private TextView secondDetailText;
    /**
     * The page listens for checked changes on both switches; onCheckedChanged tells them apart by
     * reference.
     */
    private SwitchCompat firstSwitch;
    private SwitchCompat secondSwitch;

    public static final PageItemModel newInstance(Connection connection)
    {
        return new PageArgs<Connection>(connection, SwitchRowsPage.class);
    }

    @Override
    protected final boolean onScreenResult(int request, int result, ActivityResultData data)
    {
        // Request codes map to setters as follows: 2 first date, 3 second date, 4 value, 5 first
        // action, 6 second action, 7 status. Codes 2, 3, 4 and 7 pass only getValue(0); 5 and 6
        // pass the whole result.
        switch (request)
        {
        case 2:
            if (result == Activity.RESULT_OK)
            {
                ResultData value = CsWheelViewActivity2.getResult(data);

                if (value == null)
                {
                    return true;
                }

                // Each case reads the model when the result arrives and skips both the setter and
                // the commit if no model is loaded.
                SwitchRowsModel model = getModel();

                if ((model != null) && model.setFirstDate(value.getValue(0)))
                {
                    commit(true);
                }
            }
            return true;

        case 3:
            if (result == Activity.RESULT_OK)
            {
                ResultData value = CsWheelViewActivity2.getResult(data);

                if (value == null)
                {
                    return true;
                }

                SwitchRowsModel model = getModel();

                if ((model != null) && model.setSecondDate(value.getValue(0)))
                {
                    commit(true);
                }
            }
            return true;

        case 4:
            if (result == Activity.RESULT_OK)
            {
                ResultData value = CsWheelViewActivity2.getResult(data);

                if (value == null)
                {
                    return true;
                }

                SwitchRowsModel model = getModel();

                if ((model != null) && model.setValue(value.getValue(0)))
                {
                    commit(true);
                }
            }
            return true;

        case 5:
            if (result == Activity.RESULT_OK)
            {
                // Requests 5 and 6 are started through startWheelWithData, so their result is read
                // as ResultData and handed over whole.
                ResultData value = CsWheelViewActivity2.getResult(data);

                if (value == null)
                {
                    return true;
                }

                SwitchRowsModel model = getModel();

                if ((model != null) && model.setFirstAction(value))
                {
                    commit(true);
                }
            }
            return true;

        case 6:
            if (result == Activity.RESULT_OK)
            {
                ResultData value = CsWheelViewActivity2.getResult(data);

                if (value == null)
                {
                    return true;
                }

                SwitchRowsModel model = getModel();

                if ((model != null) && model.setSecondAction(value))
                {
                    commit(true);
                }
            }
            return true;

        case 7:
            if (result == Activity.RESULT_OK)
            {
                ResultData value = CsWheelViewActivity2.getResult(data);

                if (value == null)
                {
                    return true;
                }

                SwitchRowsModel model = getModel();

                if ((model != null) && model.setStatus(value.getValue(0)))
                {
                    commit(true);
                }
            }
            return true;
        }

        // Any request code not listed above is handled by the base class.
        return super.onScreenResult(request, result, data);
    }

    @Override
    final int getViewMode()
    {
        return 1;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean on)
    {
        // Callbacks are ignored while notifyListeners is false, which covers refreshContent and
        // this handler's own setChecked calls. They are also ignored while the screen is inactive
        // or when the button is null.
        if (!notifyListeners || !isScreenActive() || (button == null)) return;

        // Every path past the guard ends by setting notifyListeners back to true.
        notifyListeners = false;

        // Turning the first switch on stores setSwitchValue(false), and turning the second switch
        // on stores setSwitchValue(true). Turning either switch off is reverted, so only a refresh
        // from the model changes a switch that is already on.
        if (button == firstSwitch)
        {
            // Unchecking the first switch is undone here; the listener's own setChecked(true)
            // stops at the guard, as notifyListeners is false.
            if (!on)
            {
                firstSwitch.setChecked(true);
            }
            else
            {
                SwitchRowsModel model = getModel();

                if ((model != null) && model.setSwitchValue(false))
                {
                    commit(true);
                }
            }
        }
        else
        {
            if (button == secondSwitch)
            {
                if (!on)
                {
                    // The second switch is reverted in the same way as the first.
                    secondSwitch.setChecked(true);
                }
                else
                {
                    SwitchRowsModel model = getModel();

                    if (model != null)
                    {
                        // When the model reports the second switch as locked, the switch goes back
                        // to off and a dialog tells the user. Nothing is stored or committed in
                        // that case.
                        if (model.isSecondLocked())
                        {
                            secondSwitch.setChecked(false);

                                new ItemDialog().setTitle(Ids.second_switch_locked_title).setHeaderResId(Ids.second_switch_locked_message).setPositiveButton(Ids.ok).dismissFrom(getContext());
                        }
                        else
                        {
                            if (model.setSwitchValue(true))
                            {
                                commit(true);
                            }
                        }
                    }
                }
            }
        }

        // Restored after every branch, including the early-ending ones, so later user taps are
        // handled again.
        notifyListeners = true;
    }

    @Override
    public final void onClick(View view)
    {
        // Only the two action-row branches use wheel, and only the label branches use option. The
        // action-row and clear-row branches return before the final startWheel call.
        ResultData wheel;
        int titleResId;
        int request;
        OptionItem option;

        if (view == firstDateLabel)
        {
            SwitchRowsModel model = getModel();

            if (model == null) return;

            request = 2;
            titleResId = Ids.first_date_title;
            option = model.getFirstDateOption(this);
        }
        else if (view == valueLabel)
        {
            SwitchRowsModel model = getModel();

            if (model == null) return;

            request = 4;
            titleResId = Ids.value_title;
            option = model.getValueOption();
        }
        else if (view == secondDateLabel)
        {
            SwitchRowsModel model = getModel();

            if (model == null) return;

            request = 3;
            titleResId = Ids.second_date_title;
            option = model.getSecondDateOption(this);
        }
        else if (view == statusLabel)
        {
            SwitchRowsModel model = getModel();

            if (model == null) return;

            request = 7;
            titleResId = Ids.status_title;
            option = model.getStatusOption();
        }
        else if (view == firstActionRow)
        {
            SwitchRowsModel model = getModel();

            if (model == null) return;

            request = 5;
            titleResId = Ids.first_action_title;
            wheel = model.getFirstAction();

            // The action rows hand the model's current ResultData to the wheel instead of an
            // OptionItem, which matches requests 5 and 6 taking the whole ResultData back.
            startWheelWithData(request, wheel, titleResId);
            return;
        }
        else if (view == firstClearRow)
        {
            SwitchRowsModel model = getModel();

            // Clearing opens no wheel: the page commits only when clearFirstDetail returns true,
            // and otherwise does nothing.
            if ((model == null) || !model.clearFirstDetail()) return;

            commit(true);
            return;
        }
        else if (view == secondActionRow)
        {
            SwitchRowsModel model = getModel();

            if (model == null) return;

            request = 6;
            titleResId = Ids.second_action_title;
            wheel = model.getSecondAction();

            startWheelWithData(request, wheel, titleResId);
            return;
        }
        else if (view == secondClearRow)
        {
            SwitchRowsModel model = getModel();

            if ((model == null) || !model.clearSecondDetail()) return;

            commit(true);
            return;
        }
        else return;

        // Only the four label branches reach this call, each with its own request code and option.
        startWheel(request, option, titleResId);
    }

    @Override
    final SwitchRowsModel toStateType(Model model)
    {
        // Converts the generic model to a SwitchRowsModel through Casts.cast.
        return Casts.cast(model, SwitchRowsModel.class);
    }

    @Override
    protected final void initScreen(Bundle2 savedState, PageArgs<Connection> args)
    {
        // The base class is initialised first, before this page sets its content and looks up
        // views.
        super.initScreen(savedState, args);

        setPageContent(Strings.switch_rows_page);

        TextView titleLabel = (TextView)findView(ViewIds.switch_rows_title);

        firstActionRow = findView(ViewIds.first_action_row);
        secondActionRow = findView(ViewIds.second_action_row);
        firstClearRow = findView(ViewIds.first_detail_clear);
        secondClearRow = findView(ViewIds.second_detail_clear);

        // The detail row and detail text are searched within each action row rather than across
        // the whole page.
        firstDetailRow = ViewUtils.findChild(firstActionRow, ViewIds.first_detail_row);
        secondDetailRow = ViewUtils.findChild(secondActionRow, ViewIds.second_detail_row);

        statusLabel = (TextView)findView(ViewIds.status_label);
        firstDateLabel = (TextView)findView(ViewIds.first_date_label);
        secondDateLabel = (TextView)findView(ViewIds.second_date_label);
        valueLabel = (TextView)findView(ViewIds.value_label);
        firstDetailText = (TextView)ViewUtils.findChild(firstActionRow, ViewIds.first_detail_text);
        secondDetailText = (TextView)ViewUtils.findChild(secondActionRow, ViewIds.second_detail_text);

        firstSwitch = (SwitchCompat)findView(ViewIds.first_switch);
        secondSwitch = (SwitchCompat)findView(ViewIds.second_switch);

        ViewUtils.setText(titleLabel, args.item.getTitle(getContext()));
        // Checked-change listeners are registered on the switches, and click listeners on the
        // labels and rows.
        firstSwitch.setOnCheckedChangeListener(this); secondSwitch.setOnCheckedChangeListener(this);
        ViewUtils.setClickListeners(this, firstDateLabel, secondDateLabel, statusLabel, valueLabel, firstActionRow, firstClearRow, secondActionRow, secondClearRow);
    }

    @Override
    final void refreshContent(SwitchRowsModel model, boolean reconfigure)
    {
        Context context = getContext();
        // Enablement depends only on the model being online; the reconfigure flag is not read
        // here.
        final boolean enabled = !model.isOffline();
        // Set to false before the setChecked calls below so onCheckedChanged ignores them, and set
        // back to true at the end of this method.
        notifyListeners = false;

        ViewUtils.setEnabled(enabled, firstDateLabel, firstSwitch, secondDateLabel, secondSwitch, statusLabel, valueLabel, firstActionRow, firstClearRow, secondActionRow, secondClearRow);
        ViewUtils.setText(firstDateLabel, loadString(Ids.first_date_label) + " " + UiReflectedSubpageActivityItem.formatValue(this, model.getFirstDateValue(), true));
        firstSwitch.setChecked(model.isFirstOn());
        ViewUtils.setText(secondDateLabel, loadString(Ids.second_date_label) + " " + UiReflectedSubpageActivityItem.formatValue(this, model.getSecondDateValue(), true));
        secondSwitch.setChecked(model.isSecondOn());
        ViewUtils.setTextRes(statusLabel, model.isStatusOk() ? Ids.status_ok : Ids.status_not_ok);
        ViewUtils.setText(valueLabel, model.getValueText(context));

        // A null detail hides both the detail row and its clear button, and the text view gets a
        // placeholder. For example, a null getFirstDetailText hides firstDetailRow and
        // firstClearRow and sets first_detail_empty on firstDetailText.
        String detailText = model.getFirstDetailText(context);
        ViewUtils.setVisible(firstDetailRow, detailText != null);
        ViewUtils.setVisible(firstClearRow, detailText != null);

        if (detailText != null)
        {
            ViewUtils.setText(firstDetailText, detailText);
        }
        else
        {
            ViewUtils.setTextRes(firstDetailText, Ids.first_detail_empty);
        }

        // The same variable is reused for the second detail, which follows the same null rule.
        detailText = model.getSecondDetailText(context);
        ViewUtils.setVisible(secondDetailRow, detailText != null);
        ViewUtils.setVisible(secondClearRow, detailText != null);

        if (detailText != null)
        {
            ViewUtils.setText(secondDetailText, detailText);
        }
        else
        {
            ViewUtils.setTextRes(secondDetailText, Ids.second_detail_empty);
        }
        notifyListeners = true;
    }
}
