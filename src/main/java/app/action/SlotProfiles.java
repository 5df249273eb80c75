/*
 * Holds one slot's profiles between the device and its pages. load fills the rules, send option,
 * send time and named profiles from the slot's reported line once. onSynchronize writes them back
 * as a PSn line and keeps a copy in the stored setting. The ready flag from either step is what
 * isLoggedIn returns, and the address set by load is what makes the model online, so isEditable,
 * getSetupRequest and getContent all turn on those two fields. The inner names model passes its
 * state questions to this one, so both profiles pages agree.
 */
package app.action;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ble.SetupRequest;
import app.data.ActionConfig;
import app.device.ConnectionType;
import app.host.ContextOwner;
import app.model.Connection;
import app.model.ModelKinds;
import app.model.ProfileRecord;
import app.model.ProfileSlot;
import app.screen.PeriodChartFragment;
import app.screen.ProfileImageFragment;
import app.screen.ProfileRules;
import app.screen.ProfilesFragment;
import app.screen.ProfileNamesFragment;
import app.settings.Setting;

import b5.DescriptionItem;
import items.ListItem;

import settings.ProfilesModel;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvInfosView;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;

/**
 * The profiles of one slot of a device, read from the line the device reports for the slot
 * (ready|setup,R,O,HH:MM,A[,NAME...]) and sent back to it on synchronizing. The slot needs setting
 * up while the device reports it so; it can be changed once it is ready.
 */
public final class SlotProfiles extends ProfileActionModel implements ActionBinding.ClickHandler, ContentHolder<SlotProfiles>, ProfileDetailHost, DetailProvider, ItemDescriptor, ModelKinds.Openable, Model.WithPages {
    /**
     * The slot number n, used for the PSn key in onSynchronize.
     */
    private final int slot;
    /** Where the phone keeps the slot's profiles once they were synchronized (ProfileSlot.getSlot). */
    private final Setting stored;
    /**
     * context and address are written together at the end of load and read by onSynchronize; they
     * are volatile, so a thread other than load's sees them once written.
     */
    private volatile Context context = null;
    private volatile String address = null;
    /**
     * Set by load from the first field and by onSynchronize from the device's reply; isLoggedIn
     * returns it.
     */
    private volatile boolean ready = false;
    /** The slot's profiles with a profile name picked among them: the second profiles page's model. */
    private final ProfilesModel<ProfileRecord.Details, ProfileRecord> names = new ProfilesModel<ProfileRecord.Details, ProfileRecord>(getDetails(), getDetails().getAll()) {
        @Override
        protected String getLabel(final ProfileRecord name) {
            return name.getDisplayName();
        }

        @Override
        public boolean isLoggedIn() {
            return SlotProfiles.this.isLoggedIn();
        }

        @Override
        public boolean isOffline() {
            return SlotProfiles.this.isOffline();
        }

        @Override
        public void bindInfos(final UiScDevicesOvInfosView view, final UiInfoableButtonView.OnInfoClickListener listener) {
            SlotProfiles.this.bindInfos(view, listener);
        }

        @Override
        public SetupRequest getSetupRequest(final Context context) {
            return SlotProfiles.this.getSetupRequest(context);
        }
    };

    public SlotProfiles(final int slot, final Setting stored) {
        super(new String[] {"daily", "weekly"}, new ProfileRules(10, 2, 100), new ProfileRecord.Details(4));
        this.slot = slot;
        this.stored = stored;
    }

    /** Takes the slot's line from the device at address; a model read once keeps its own values. */
    final void load(final Context context, final String address, final String line) {
        // A non-null address marks a model already read, so later lines are ignored; a null line
        // leaves the model offline.
        if (this.address != null || line == null) return;
        // The -1 limit keeps trailing empty fields, so unnamed profiles at the end still become
        // profiles.
        final String[] f = line.split(",", -1);
        this.ready = "ready".equals(f[0]);
        getRules().applySlot(Integer.parseInt(f[1]));
        setSendOption(Integer.parseInt(f[2]));
        // The send time is HH:MM: "07:30" gives hours from characters 0 and 1 and minutes from
        // character 3 on, that is 7 and 30.
        setSendTime(Integer.parseInt(f[3].substring(0, 2)), Integer.parseInt(f[3].substring(3)));
        // Fields from the sixth on are URL-decoded profile names, and an empty field gives an
        // unnamed profile; "ready,2,1,07:30,1,Home,,Guest" creates Home, an unnamed one and Guest.
        for (int i = 5; i < f.length; i++) getDetails().createProfile(null).setName(f[i].isEmpty() ? null : Uri.decode(f[i]));
        // Selection comes after the profiles exist, since it picks among them by the number in the
        // fifth field, the one onSynchronize writes from the active profile's id.
        getDetails().select(Integer.parseInt(f[4]));
        // context and address are set last: if parsing throws, address stays null, the model stays
        // offline and a later load may try again. The application context is kept because it
        // outlives the calling page.
        this.context = context.getApplicationContext();
        this.address = address;
    }

    /** Sends the rule slot, send settings and profiles to the device, and keeps them on the phone; its answer tells whether the slot is ready. */
    @Override
    protected final void onSynchronize() throws IOException {
        final ProfileRecord active = getDetails().getActive();
        // The line is PSn= followed by the rule slot, the send option index, the send time as
        // getSendTimeText gives it, and the active profile's id, or 0 with none active, then the
        // names.
        final StringBuilder line = new StringBuilder("PS").append(this.slot).append('=').append(getRules().getSlot()).append(',')
                .append(getSendOptions().getSelectedIndex()).append(',').append(getSendTimeText(null)).append(',').append(active == null ? 0 : active.getId());
        // Names are URL-encoded so commas in them can't split fields; a null name is sent as an
        // empty field, which load reads back as null.
        for (final ProfileRecord p : getDetails().getAll()) line.append(',').append(p.getName() == null ? "" : Uri.encode(p.getName()));
        // The slot counts as ready only when the reply starts with PSn=ready for this slot. If the
        // exchange throws, ready and the stored copy stay as they were.
        this.ready = Transport.exchange(this.address, line.toString()).startsWith("PS" + this.slot + "=ready");
        // The stored copy is the line after the first '=', without the PSn key.
        this.stored.store(this.context, line.substring(line.indexOf("=") + 1));
    }

    @Override
    public final boolean isLoggedIn() {
        return this.ready;
    }

    /** Offline until the device's line was read. */
    @Override
    public final boolean isOffline() {
        return this.address == null;
    }

    @Override
    public final SetupRequest getSetupRequest(final Context context) {
        // A setup request comes only for a read slot that is not ready, and it asks for Bluetooth.
        return isOffline() || this.ready ? null : new SetupRequest(context, ConnectionType.dctBluetooth);
    }

    @Override
    public final void bindInfos(final UiScDevicesOvInfosView view, final UiInfoableButtonView.OnInfoClickListener listener) {
        if (view != null) view.setItem(this, listener);
    }

    @Override
    public final int getIcon() {
        return R.drawable.ic_device;
    }

    @Override
    public final CharSequence getTitle() {
        return null;
    }

    /** The active profile and the send time. */
    @Override
    public final List<ListItem> getItems(final View view, final ItemSource<?> source) {
        final ProfileRecord active = getDetails().getActive();
        // Without an active profile the row shows "-".
        return Arrays.<ListItem>asList(new DescriptionItem(R.string.info_active_profile, active == null ? "-" : active.getDisplayName()),
                new DescriptionItem(R.string.param_timeSend, getSendTimeText(null)));
    }

    /** Enable (once the slot may be changed), profiles, statistics (details), picture and profile names. */
    @Override
    public final void addActions(final Action.ActionBatch actions, final ContextOwner host, final ActionConfig enableHandler, final Connection slot) {
        ActionUtils.addEnableAction(actions, 1, this, host, enableHandler, slot);
        actions.addSimpleAction(new Action.BindingAction(2, this, R.string.action_profiles).withState(2));
        actions.addSimpleAction(new Action.DetailAction(this));
        actions.addSimpleAction(new Action.BindingAction(3, this, R.string.action_slot_image).withState(2));
        actions.addSimpleAction(new Action.BindingAction(4, this, R.string.action_profile_names).withState(2));
    }

    /** 1 opens the slot's profile (its editor, or the overview for a fixed one); 2 the profiles page; 3 the slot's picture; 4 the second profiles page, read-only details while the slot may not be changed. */
    @Override
    public final void onActionClick(final ActionContext context, final int id) {
        // Id 3 and any unmatched id fall to the last branch, whose cast needs the page's
        // connection to be a ProfileSlot.
        if (id == 1) ActionUtils.openForAction(context, this, 3);
        else if (id == 2) context.openPage(ProfilesFragment.create(context.getConnection()));
        else if (id == 4) context.openPage(ProfileNamesFragment.newInstance(context.getConnection(), !isEditable()));
        else ProfileImageFragment.create((ProfileSlot) context.getConnection()).show(context.getContext());
    }

    /** The slot's statistics. */
    @Override
    public final void showProfileDetails(final Context context, final ProfileSlot slot) {
        PeriodChartFragment.create(slot).show(context);
    }

    /** The model of the second profiles page. */
    @Override
    public final List<Model> getPageModels() {
        // Always the same inner model, so the page sees one instance for the model's whole life.
        return Collections.<Model>singletonList(this.names);
    }

    @Override
    public final SlotProfiles getContent() {
        // Null until load has read the slot's line.
        return isOffline() ? null : this;
    }
}
