/*
 * Drives one device through KEY=value lines sent over Transport. Each action built in addActions
 * carries an id that comes back to onActionClick, which opens a wheel, list or dialog; the answer
 * lands in onSelection, onItemLongClick or onItemClick under the same id. Those handlers send a
 * line on a background thread, and send then re-reads the device's values over channel 1, so the
 * shown values follow the device's reply rather than the pick. What the device last reported
 * (getValue, getReported) decides which actions exist, whether the bind dialog appears and the
 * registration state.
 */
package app.action;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

import app.command.Command;
import app.data.ActionConfig;
import app.host.ContextOwner;
import app.model.Connection;
import app.model.PipeDetails;
import app.model.ProfileSlot;
import app.result.ResultCallbackTarget;
import app.screen.DevicesOverviewFragment;
import app.screen.ItemDetailFragment;
import app.screen.ProfileRules;
import app.screen.ContentPageFragment;
import app.wheel.OptionItem;
import app.wheel.ResultData;

import q7.ValueSource;

import results.ActivityResultData;
import settings.WifiModel;

import de.zentedor.tools.ui.BaseChoiceDialog;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.SingleChoiceDialog;

import de.zentedor.rwc.connect.R;

/**
 * A device reached over Bluetooth or the internet, which can be switched on and off and whose water
 * hardness (0-30 dH) is set on a wheel; in a WLAN it needs registering until logged in.
 */
public class ExtendedDevice extends Device implements DetailProvider, Toggleable, WLanLogin, ActionBinding.ClickHandler, ActionBinding.SelectionListener,
        ActionBinding.ItemClickListener, ActionBinding.ItemLongClickListener, ActionHost, ConnectionDetailHost, Model.WithPages {
    /** Channel 1 is its Bluetooth link, which the overview updates while it shows. */
    public ExtendedDevice() {
        super(true);
        // send refreshes through getChannel(1), the channel opened here.
        openChannel(1);
    }

    /** Sends the other power state to the device, whose values are read again; show opens the content page as well. */
    @Override
    public final void toggle(final ActionContext context, final boolean show) {
        // Only a reported "on" sends PWR=off. Any other power value, including none at all, sends
        // PWR=on. The send returns at once, so the page may open before the device answers.
        send("PWR=" + ("on".equals(getValue(Command.getPower)) ? "off" : "on"));
        if (show) context.openPage(ContentPageFragment.createArgs(context.getConnection()));
        else context.setBusy(false);
    }

    /** The hardness action, once the device is reached. */
    @Override
    public final void addActions(final Action.ActionBatch actions, final ContextOwner host, final ActionConfig enableHandler, final Connection slot) {
        // Every action needs an endpoint. The ids 1, 2, 3 and 5 chosen here are the ones
        // onActionClick and the result handlers dispatch on, and 4 is used as the network page's
        // request code.
        if (getEndpoint() != null) actions.addSimpleAction(new Action.BindingAction(1, this, R.string.action_hardness).withState(2));
        // Settings appear only once the device has reported settings pages, which isAvailable asks
        // for after the bind dialog.
        if (getEndpoint() != null && getValue(Command.getSettingsPages) != null) actions.addSimpleAction(new Action.BindingAction(2, this, R.string.action_settings).withState(2));
        // Profile slots need the PSL report, because pickSlot and openSlot both split it and need
        // it present.
        if (getEndpoint() != null && getReported("PSL") != null) actions.addSimpleAction(new Action.BindingAction(3, this, R.string.action_profile_slots).withState(2));
        if (getEndpoint() != null) actions.addSimpleAction(new Action.BindingAction(5, this, R.string.action_hardness_preset).withState(2));
    }

    /** Opens the hardness wheel on the device's value. */
    @Override
    public final void onActionClick(final ActionContext context, final int id) {
        // Ids 3, 5 and 2 branch off first; any other id, in practice 1, falls through to the
        // hardness wheel below.
        if (id == 3) {
            pickSlot(context);
            return;
        }
        if (id == 5) {
            showPresets(context, id);
            return;
        }
        if (id == 2) {
            // The settings list shows DevicePages.TITLES resolved to strings, and the picked index
            // goes back to onSelection as id 2.
            final String[] titles = new String[DevicePages.TITLES.length];
            for (int i = 0; i < titles.length; i++) titles[i] = context.getContext().getString(DevicePages.TITLES[i]);
            final OptionItem pages = new OptionItem().setItems(titles);
            pages.getTitle().setTextId(R.string.action_settings);
            final ResultData data = new ResultData();
            data.add(pages);
            context.requestSelection(this, data, id);
            return;
        }
        // 31 labels give the range 0 to 30, so a wheel index is the hardness itself: index 12 is
        // 12 dH.
        final String[] labels = new String[31];
        for (int i = 0; i < labels.length; i++) labels[i] = Integer.toString(i);
        final OptionItem wheel = new OptionItem().setItems(labels);
        wheel.getTitle().setTextId(R.string.action_hardness);
        final String hardness = getValue(Command.getWaterHardnessIn);
        // With no reported hardness the wheel starts at 0; otherwise the reported value is parsed
        // and used as the index to select.
        wheel.select(hardness == null ? 0 : Integer.parseInt(hardness));
        final ResultData data = new ResultData();
        data.add(wheel);
        context.requestSelection(this, data, id);
    }

    /** Sends the picked hardness to the device in the background; its answer becomes the value. */
    @Override
    public final Boolean onSelection(final ActionContext context, final int id, final ResultData result) {
        // Id 3 is the slot wheel from pickSlot; its index chooses the entry of the PSL list in
        // openSlot.
        if (id == 3) {
            openSlot(context, result.getValue(0));
            return null;
        }
        // The network page is started for a result with request code 4, so its answer returns
        // through onItemClick, which sends the network line; save skips WifiModel for this reason.
        if (id == 2 && result.getValue(0) == DevicePages.NETWORK) {
            context.startRequest((ResultCallbackTarget) DevicePages.open(DevicePages.NETWORK, context.getConnection()), 4);
            return null;
        }
        // Any other settings page index opens as a plain page.
        if (id == 2) {
            context.openPage(DevicePages.open(result.getValue(0), context.getConnection()));
            return null;
        }
        // What remains is the hardness wheel. The endpoint is read now, before the thread starts,
        // so the thread uses the address current at the pick.
        final String address = getEndpoint();
        final int hardness = result.getValue(0);
        // A negative wheel value or a missing endpoint sends nothing.
        if (address != null && hardness >= 0) new Thread(() -> {
            try {
                // Only a reply echoing WHI= is stored: picking 12 sends WHI=12, and a reply of
                // WHI=12 sets the hardness value to "12". Any other reply leaves the old value,
                // and unlike send no channel refresh follows.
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
        // Unregistered needs both conditions, not logged in and a reported WLAN SSID; a device
        // without an SSID counts as registered even when not logged in.
        return !isLoggedIn() && getValue(Command.getWlanSsid) != null ? PipeDetails.State.unregistered : PipeDetails.State.registered;
    }

    @Override
    public final int getMessageId() {
        return R.string.iot_register_detail;
    }

    /** The device's profile slots on a wheel. */
    private void pickSlot(final ActionContext context) {
        // PSL is a comma list of slot numbers. Each becomes a label via ProfileRules.formatSlot,
        // and the wheel index later maps back to the same list position.
        final String[] slots = getReported("PSL").split(",");
        final String[] labels = new String[slots.length];
        for (int i = 0; i < labels.length; i++) labels[i] = ProfileRules.formatSlot(context.getContext(), Integer.parseInt(slots[i]));
        final OptionItem wheel = new OptionItem().setItems(labels);
        wheel.getTitle().setTextId(R.string.action_profile_slots);
        final ResultData data = new ResultData();
        data.add(wheel);
        context.requestSelection(this, data, 3);
    }

    /** Opens the overview for the picked slot, its model read from what the device reported. */
    private void openSlot(final ActionContext context, final int index) {
        // The index is mapped back to a slot number through a fresh split of PSL, so the report
        // must not change between the pick and this call; for a PSL of 2,5, index 1 gives slot 5.
        final int n = Integer.parseInt(getReported("PSL").split(",")[index]);
        final Connection device = context.getConnection();
        // The slot's id is the device's id, a slash and n.
        final ProfileSlot slot = new ProfileSlot(device.getId() + "/" + n, ProfileRules.formatSlot(context.getContext(), n), device.getImageType(), n);
        ((SlotProfiles) slot.getModel()).load(context.getContext(), getEndpoint(), getReported("PS" + n));
        context.openPage(new DevicesOverviewFragment.DevicesArgs(slot));
    }

    private List<Model> pageModels = null;

    /** The models of the settings pages the device offers. */
    @Override
    public final synchronized List<Model> getPageModels() {
        // Built on first use and then kept, so pages the device reports later don't change the
        // list. The method is synchronized on this device, the same lock Transport.Channel.update
        // holds while it writes a report.
        if (this.pageModels == null) this.pageModels = DevicePages.models(this);
        return this.pageModels;
    }

    /** Sends a changed page model's values to the device in the background. */
    public final void save(final Object model, final ValueSource source) {
        if (model instanceof WifiModel) return; // the network goes to the device when its page answers (onItemClick)
        final String address = getEndpoint();
        // The line is built on the calling thread, so it holds the model's values as they are at
        // the call. Unlike send, no refresh follows the exchange.
        final String values = DevicePages.valuesOf(model, source);
        if (address != null) new Thread(() -> {
            try {
                Transport.exchange(address, values);
            } catch (final IOException e) {
                core.Log.warn(this, "settings not sent: " + e);
            }
        }).start();
    }

    /** The hardness presets of the preset list, in dH. */
    private static final int[] PRESETS = {5, 11, 20};

    /** Asks for a hardness preset in a list; the pick comes back to onItemLongClick. */
    private void showPresets(final ActionContext context, final int id) {
        // The list entries come from R.array.hardness_presets and are matched by position to
        // PRESETS, so both must keep the same order and length.
        final BaseChoiceDialog presets = new SingleChoiceDialog().setTitle(R.string.action_hardness_preset)
                .setChoices(new OptionItem().setItems(context.getContext().getResources().getStringArray(R.array.hardness_presets)));
        // Only a positive answer is asked for, and it comes back with the same id, 5.
        context.showDialog(this, presets, EnumSet.of(DialogResult.drPositive), id);
    }

    /** A picked preset becomes the device's hardness; the page shows it once the device is read again. */
    @Override
    public final Boolean onItemLongClick(final ActionContext context, final int id, final int resultCode, final DialogBase<?> dialog) {
        // Anything but id 5 with an OK result from a choice dialog gives -1, which sends nothing;
        // picking the second entry sends WHI=11.
        final int i = id == 5 && resultCode == Activity.RESULT_OK && dialog instanceof BaseChoiceDialog ? ((BaseChoiceDialog) dialog).getSelectedIndex() : -1;
        if (i >= 0 && i < PRESETS.length) send("WHI=" + PRESETS[i]);
        return null;
    }

    /** The network page answered with a change: the device gets its network settings and joins the named network. */
    @Override
    public final void onItemClick(final ActionContext context, final int id, final int resultCode, final ActivityResultData result) {
        // Only an OK answer to request 4, the network page started in onSelection, sends the
        // network line built by DevicePages.network.
        if (id == 4 && resultCode == Activity.RESULT_OK) send(DevicePages.network(this));
    }

    /** A device reached outside a home network that offers no settings pages asks to be bound to the app. */
    @Override
    public final ItemDialog getDialog() {
        // The bind dialog shows only while the device is reachable and reports neither a WLAN SSID
        // nor settings pages; any of these returns null.
        if (isOffline() || getValue(Command.getWlanSsid) != null || getValue(Command.getSettingsPages) != null) return null;
        return new ItemDialog().setTitle(R.string.bind_title).setHeaderResId(R.string.bind_message).setPositiveButton(R.string.bind_ok).setNegativeButton(R.string.bind_later);
    }

    /** Bound, the device offers its settings pages; any other answer leaves it as it is. */
    @Override
    public final Boolean isAvailable(final int profileType) {
        // profileType carries the dialog's result code, and only RESULT_OK sends PGS=1. If the
        // refresh that send starts then reports settings pages, addActions adds the settings
        // action and getDialog returns null.
        if (profileType != Activity.RESULT_OK) return null;
        send("PGS=1");
        return Boolean.TRUE;
    }

    /** Details opens the connection's detail page from the overview's activity; it returns to the overview. */
    @Override
    public final void showConnectionDetails(final Context context, final Connection connection) {
        // context must be an Activity for the cast; the detail activity is launched with request
        // code 0.
        new ItemDetailFragment.DetailArgs(connection).launchActivity((Activity) context, 0);
    }

    /** Sends KEY=value to the device in the background, then reads its values again. */
    private void send(final String line) {
        // The endpoint is read before the thread starts; without one nothing is sent and no
        // refresh happens.
        final String address = getEndpoint();
        if (address != null) new Thread(() -> {
            try {
                Transport.exchange(address, line);
            } catch (final IOException e) {
                core.Log.warn(this, "not sent: " + e);
            }
            // The refresh runs even when the exchange failed, so the shown values always come from
            // a fresh read attempt.
            getChannel(1).update();
        }).start();
    }
}
