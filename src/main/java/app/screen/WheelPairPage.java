/*
 * Edits an ActionModel's two values through two tappable labels. Tapping the first label opens the
 * model's first wheel under request 2, and the first two entries of its result are saved together
 * through saveValues. Tapping the second label opens an option wheel under request 3, whose first
 * value feeds setSecondValue. onScreenResult hands requests 2 and 3 to onWheelResult, which
 * commits only on a reported change. Request 4, raised by the save-failure dialog, leads back to
 * showWheel so the user can pick again.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.action.Model;
import app.action.SaveResult;
import app.screen.BaseFragment.PageArgs;

import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import app.util.Bundle2;

import res.Ids;
import res.Strings;
import res.ViewIds;

import results.ActivityResultData;

import app.model.Connection;
import models.TextPairModels.ActionModel;

import app.wheel.ResultData;

/**
 * Wheel pair page shows a <u>text pair</u> which can be edited via wheel views.
 */
public final class WheelPairPage extends BaseFragment<PageArgs<Connection>, ActionModel<?>> implements View.OnClickListener
{
    /**
     * Both labels are click targets. onClick matches them by identity, so they must be the exact
     * instances bound in initScreen.
     */
    private TextView firstLabel;
    private TextView secondLabel;

    /**
     * Packs the connection with this page class into the arguments the page is created from.
     */
    public static final PageArgs<?> newInstance(Connection connection)
    {
        return new PageArgs<>(connection, WheelPairPage.class);
    }

    /**
     * Returns without committing on anything but RESULT_OK, a missing model or wheel result, or an
     * unknown request. commit runs only when one of the two cases breaks out of the switch.
     */
    private final void onWheelResult(int request, int result, ActivityResultData data)
    {
        if (result == Activity.RESULT_OK)
        {
            ActionModel model = getModel();

            if (model == null)
            {
                return;
            }

            ResultData value = CsWheelViewActivity2.getResult(data);

            if (value == null)
            {
                return;
            }

            switch (request)
            {
            case 3:
                if (!model.setSecondValue(value.getValue(0)))
                {
                    return;
                }
                break;

            case 2:
                // For example, svChanged breaks out and commits, while svFailed shows the error
                // dialog and returns without committing. Any other result returns silently.
                SaveResult saveResult = model.saveValues(value.get(0), value.get(1));

                // The error dialog reports under request 4. onScreenResult answers request 4 by
                // reopening the first wheel.
                if (saveResult == SaveResult.svFailed)
                {
                    new ItemDialog().setHeaderResId(Ids.wheel_pair_save_failed).setPositiveButton(Ids.ok).showWithOptions(getHostActivity(), 4, DialogResult.drPositive);
                }

                if (saveResult != SaveResult.svChanged)
                {
                    return;
                }
                break;

            default:
                return;
            }

            commit();
        }
    }

    /**
     * Starts the first wheel directly with the model's wheel data and request 2, rather than
     * through startWheel with an option and a title as request 3 does. It does nothing while no
     * model is loaded.
     */
    private final void showWheel()
    {
        ActionModel model = getModel();

        if (model != null)
        {
            CsWheelViewActivity2.start(getHostActivity(), 2, model.getFirstWheel());
        }
    }

    @Override
    protected final boolean onScreenResult(int request, int result, ActivityResultData data)
    {
        switch (request)
        {
        case 2:
        case 3:
            onWheelResult(request, result, data);
            return true;

        case 4:
            showWheel();
            return true;
        }

        return super.onScreenResult(request, result, data);
    }

    @Override
    final int getViewMode()
    {
        return 1;
    }

    @Override
    public void onClick(View view)
    {
        if (view != null)
        {
            if (view == firstLabel)
            {
                showWheel();
            }
            else if (view == secondLabel)
            {
                ActionModel model = getModel();

                if (model != null) startWheel(3, model.getSecondOption(this), Ids.wheel_pair_second_title);
            }
        }
    }

    @Override
    final ActionModel<?> toStateType(Model model)
    {
        // Any model that is not an ActionModel becomes null here instead of causing a
        // ClassCastException.
        return model instanceof ActionModel ? (ActionModel<?>)model : null;
    }

    @Override
    protected final void initScreen(Bundle2 savedState, PageArgs<Connection> args)
    {
        // The base class is initialised first, before this page sets its content and binds the two
        // labels.
        super.initScreen(savedState, args);

        setPageContent(Strings.wheel_pair_page);

        TextView titleLabel = (TextView)findView(ViewIds.wheel_pair_title);

        firstLabel = (TextView)findView(ViewIds.wheel_pair_first);
        secondLabel = (TextView)findView(ViewIds.wheel_pair_second);

        ViewUtils.setText(titleLabel, args.item.getTitle(getContext()));
        ViewUtils.setClickListeners(this, firstLabel, secondLabel);
    }

    @Override
    final void refreshContent(ActionModel<?> model, boolean reconfigure)
    {
        // Both labels are enabled only while the model is online; the reconfigure flag is not read
        // here.
        ViewUtils.setEnabled(!model.isOffline(), firstLabel, secondLabel);

        ViewUtils.setText(firstLabel, model.getFirstText(this));
        ViewUtils.setText(secondLabel, model.getSecondText(this));
    }
}
