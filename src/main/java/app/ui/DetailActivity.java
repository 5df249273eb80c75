/*
 * Shows a device's details, lets the user confirm a connection and reports the choice as the
 * activity result. startDetail packs the DeviceInfo and a connect-enabled flag into a transaction
 * and starts the screen for a result. onCreateHost reads them back, fills the views and sets
 * RESULT_CANCELED until a button changes it. Button presses go through onClick, and the
 * confirmation dialog answers through onActivityResult under request code 1.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import util.StringUtils;
import app.info.DeviceInfo;
import res.Ids;
import res.Strings;
import res.ViewIds;
import results.ActivityResultData;
import app.settings.Setting;
import app.util.Bundle2;
import core.Transaction;

import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.HostActivityBase;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

public final class DetailActivity extends HostActivityBase implements View.OnClickListener
{
    private static final int PROFILE_INFO_KEY;
    private static final int CONNECT_ENABLED_KEY;

    static
    {
        PROFILE_INFO_KEY = ViewIds.key_profile;
        CONNECT_ENABLED_KEY = ViewIds.key_button_enabled;
    }

    private Button connectButton;
    private Button closeButton;
    /**
     * Copied from DeviceInfo.isConnectable in onCreateHost. It decides whether the connect button
     * asks for confirmation first.
     */
    private boolean connectable;

    public DetailActivity()
    {
        super();

        connectable = false;
    }

    public static final void startDetail(final BaseDialog context, final int requestCode, final DeviceInfo info, final Setting slot)
    {
        final Transaction transaction;

        transaction = new Transaction(context, CsReflectedActivity.SimpleActivity.OsLowTransparent.class);
        transaction.putParcelable(PROFILE_INFO_KEY, info);
        // The resolved setting decides whether the connect button starts enabled.
        transaction.putBoolean(CONNECT_ENABLED_KEY, slot.resolve(context).isSet());

        CsReflectedActivity.SimpleActivity.startForResult(context, DetailActivity.class, requestCode, transaction);
    }

    @Override
    protected void onCreateHost(final Bundle2 savedState)
    {
        final TextView titleView;
        final TextView subtitleView;
        final TextView textView;
        String trailing;
        final DeviceInfo info;
        final Context context;
        final Bundle2 model;
        final View detailsView;

        super.onCreateHost(savedState);
        // Set as the default result, so leaving by back or by the close button reports a cancel.
        setResultCode(Activity.RESULT_CANCELED);
        setContentLayout(Strings.activity_detail);

        model = getInputBundle();
        info = (DeviceInfo)model.getObject(PROFILE_INFO_KEY);
        titleView = (TextView)findView(ViewIds.title);
        subtitleView = (TextView)findView(ViewIds.subtitle);
        detailsView = findView(ViewIds.details);
        textView = (TextView)findView(ViewIds.summary);
        connectButton = (Button)findView(ViewIds.connect_button);
        closeButton = (Button)findView(ViewIds.close_button);

        context = getContext();
        connectable = info.isConnectable();

        ViewUtils.setText(titleView, info.getTitle(context));
        trailing = info.getSubtitle(context);

        // The mode is appended only to a non-empty subtitle. Example: subtitle "A" with mode "B"
        // becomes "A (B)", while an empty subtitle stays empty and the mode is not shown.
        if (StringUtils.isNotEmpty(trailing))
        {
            final String mode = info.hasMode() ? info.getMode() : null;

            if (!StringUtils.isEmpty(mode))
                trailing = trailing + " (" + mode + ")";
        }

        ViewUtils.setText(subtitleView, trailing);

        final String summary = info.getSummary(context);

        ViewUtils.setText(textView, summary);
        ViewUtils.setText(connectButton, info.getButtonLabel());

        // The enabled state comes from the launch flag, not from connectable.
        ViewUtils.setEnabled(model.getBoolean(CONNECT_ENABLED_KEY), connectButton);
        // The details area and the summary text are shown or hidden together, depending on whether
        // the summary is non-empty.
        ViewUtils.setVisible(StringUtils.isNotEmpty(summary), detailsView, textView);
        ViewUtils.setClickListeners(this, connectButton, closeButton);
    }

    @Override
    public void onClick(final View widget)
    {
        int state;

        if (widget == null)
            return;

        if (widget == connectButton)
        {
            // A connectable device asks for confirmation and finishes later in onActivityResult.
            // Any other device finishes right away with RESULT_OK.
            if (connectable)
            {
                // Request code 1 is answered in onActivityResult()
                new ItemDialog()
                    .setHeaderResId(Ids.confirm_message)
                    .setPositiveButton(Ids.confirm)
                    .setNegativeButton(Ids.cancel)
                    .notCancelable()
                    .showWithOptions(getActivity(), 1, DialogResult.drPositive);

                return;
            }
            else
                state = Activity.RESULT_OK;
        }
        else if (widget == closeButton)
            state = Activity.RESULT_CANCELED;
        else
            return;

        // Reached only for the connect button on a device that is not connectable, or for the
        // close button.
        closeWithResult(state);
    }

    @Override
    protected boolean onActivityResult(final int option, final int result, final ActivityResultData data)
    {
        if (option == 1)
        {
            // Any answer other than RESULT_OK from the confirmation, such as the negative button,
            // becomes RESULT_CANCELED.
            setResultCode(result == Activity.RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            close();

            return true;
        }
        return super.onActivityResult(option, result, data);
    }
}
