package app.action;

import java.io.IOException;
import java.util.List;

import app.command.Command;
import app.data.ActionConfig;
import app.host.ContextOwner;
import app.model.Connection;
import app.model.PipeDetails;
import app.model.ProfileSlot;
import app.screen.DevicesOverviewFragment;
import app.screen.ProfileRules;
import app.screen.SubpageFragment2;
import app.wheel.OptionItem;
import app.wheel.ResultData;

import q7.ValueSource;

import de.zentedor.rwc.connect.R;

/**
 * A device reached over Bluetooth or the internet, which can be switched on and off and whose water
 * hardness (0-30 dH) is set on a wheel; in a WLAN it needs registering until logged in.
 */
public class ExtendedDevice extends Device implements DetailProvider, Toggleable, WLanLogin, ActionBinding.ClickHandler, ActionBinding.SelectionListener {
    private boolean on = false;

    /** Channel 1 is its Bluetooth link, which the overview updates while it shows. */
    public ExtendedDevice() {
        super(true);
        openChannel(1);
    }

    public final boolean isOn() {
        return this.on;
    }

    /** Switches and shows the page again; show opens the content page as well. */
    @Override
    public final void toggle(final ActionContext context, final boolean show) {
        this.on = !this.on;
        if (show) context.openPage(SubpageFragment2.createArgs(context.getConnection()));
        else context.setBusy(false);
    }

    /** The hardness action, once the device is reached. */
    @Override
    public final void addActions(final Action.ActionBatch actions, final ContextOwner host, final ActionConfig enableHandler, final Connection slot) {
        if (getEndpoint() != null) actions.addSimpleAction(new Action.BindingAction(1, this, R.string.action_hardness).withState(2));
        if (getEndpoint() != null && getValue(Command.getSettingsPages) != null) actions.addSimpleAction(new Action.BindingAction(2, this, R.string.action_settings).withState(2));
        if (getEndpoint() != null && getReported("PSL") != null) actions.addSimpleAction(new Action.BindingAction(3, this, R.string.action_profile_slots).withState(2));
    }

    /** Opens the hardness wheel on the device's value. */
    @Override
    public final void onActionClick(final ActionContext context, final int id) {
        if (id == 3) {
            pickSlot(context);
            return;
        }
        if (id == 2) {
            final String[] titles = new String[DevicePages.TITLES.length];
            for (int i = 0; i < titles.length; i++) titles[i] = context.getContext().getString(DevicePages.TITLES[i]);
            final OptionItem pages = new OptionItem().setItems(titles);
            pages.getTitle().X(R.string.action_settings);
            final ResultData data = new ResultData();
            data.add(pages);
            context.requestSelection(this, data, id);
            return;
        }
        final String[] labels = new String[31];
        for (int i = 0; i < labels.length; i++) labels[i] = Integer.toString(i);
        final OptionItem wheel = new OptionItem().setItems(labels);
        wheel.getTitle().X(R.string.action_hardness);
        final String hardness = getValue(Command.getWaterHardnessIn);
        wheel.select(hardness == null ? 0 : Integer.parseInt(hardness));
        final ResultData data = new ResultData();
        data.add(wheel);
        context.requestSelection(this, data, id);
    }

    /** Sends the picked hardness to the device in the background; its answer becomes the value. */
    @Override
    public final Boolean onSelection(final ActionContext context, final int id, final ResultData result) {
        if (id == 3) {
            openSlot(context, result.getValue(0));
            return null;
        }
        if (id == 2) {
            context.openPage(DevicePages.open(result.getValue(0), context.getConnection()));
            return null;
        }
        final String address = getEndpoint();
        final int hardness = result.getValue(0);
        if (address != null && hardness >= 0) new Thread(() -> {
            try {
                final String reply = Transport.exchange(address, "WHI=" + hardness).trim();
                if (reply.startsWith("WHI=")) setValue(Command.getWaterHardnessIn, reply.substring(4));
            } catch (final IOException e) {
                core.Log.warn(this, "hardness not set: " + e);
            }
        }).start();
        return null;
    }

    /** A device that reports its WLAN and is not logged in still needs its IoT registration. */
    @Override
    public final PipeDetails.State getState() {
        return !isLoggedIn() && getValue(Command.getWlanSsid) != null ? PipeDetails.State.unregistered : PipeDetails.State.registered;
    }

    @Override
    public final int getMessageId() {
        return R.string.iot_register_detail;
    }

    /** The device's profile slots on a wheel. */
    private void pickSlot(final ActionContext context) {
        final String[] slots = getReported("PSL").split(",");
        final String[] labels = new String[slots.length];
        for (int i = 0; i < labels.length; i++) labels[i] = ProfileRules.formatSlot(context.getContext(), Integer.parseInt(slots[i]));
        final OptionItem wheel = new OptionItem().setItems(labels);
        wheel.getTitle().X(R.string.action_profile_slots);
        final ResultData data = new ResultData();
        data.add(wheel);
        context.requestSelection(this, data, 3);
    }

    /** Opens the overview for the picked slot, its model read from what the device reported. */
    private void openSlot(final ActionContext context, final int index) {
        final int n = Integer.parseInt(getReported("PSL").split(",")[index]);
        final Connection device = context.getConnection();
        final ProfileSlot slot = new ProfileSlot(device.getId() + "/" + n, ProfileRules.formatSlot(context.getContext(), n), device.getImageType(), n);
        ((SlotProfiles) slot.getModel()).load(getEndpoint(), getReported("PS" + n));
        context.openPage(new DevicesOverviewFragment.DevicesArgs(slot));
    }

    private List<Model> pageModels = null;

    /** The models of the settings pages the device offers. */
    public final synchronized List<Model> getPageModels() {
        if (this.pageModels == null) this.pageModels = DevicePages.models(this);
        return this.pageModels;
    }

    /** Sends a changed page model's values to the device in the background. */
    public final void save(final Object model, final ValueSource source) {
        final String address = getEndpoint();
        final String values = DevicePages.valuesOf(model, source);
        if (address != null) new Thread(() -> {
            try {
                Transport.exchange(address, values);
            } catch (final IOException e) {
                core.Log.warn(this, "settings not sent: " + e);
            }
        }).start();
    }
}
