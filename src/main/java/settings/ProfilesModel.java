/*
 * Holds a profile registry and a fixed list of name choices, plus the index of the chosen name.
 * getProfileNameOptions builds a wheel item from the labels a subclass supplies and selects the
 * current index. setProfileName moves that index after a range check. The index starts at 0, so
 * getProfileName needs a non-empty list.
 */
package settings;

import app.action.Model;
import app.action.ProfileListModel;
import app.model.ProfileRecord;
import app.wheel.OptionItem;

import java.util.List;

/**
 * A device's profiles (a registry of type P) and the profile name, one of the names of type N the device offers.
 */
public abstract class ProfilesModel<P extends ProfileRecord.Registry, N> implements Model, ProfileListModel {
    private final P profiles;
    private final List<N> names;
    /**
     * Index into names; setProfileName only ever stores values within the list's range.
     */
    private int name = 0;

    protected ProfilesModel(final P profiles, final List<N> names) {
        this.profiles = profiles;
        this.names = names;
    }

    /** The text a name shows on the wheel. */
    protected abstract String getLabel(N name);

    @Override
    public final P getProfiles() {
        return this.profiles;
    }

    /** The number of profiles stored. */
    public final int getSummaryValue() {
        return this.profiles.getAll().size();
    }

    public final N getProfileName() {
        return this.names.get(this.name);
    }

    public final OptionItem getProfileNameOptions() {
        final String[] labels = new String[this.names.size()];
        // Labels keep the order of names, so wheel position i is name i.
        for (int i = 0; i < labels.length; i++) labels[i] = getLabel(this.names.get(i));
        final OptionItem item = new OptionItem().setItems(labels);
        item.select(this.name);
        return item;
    }

    /** False when the index is out of the names or already chosen. */
    public final boolean setProfileName(final int index) {
        // A repeat of the current choice also returns false, so callers can tell whether anything
        // changed. Example: with three names and name 1, setProfileName(1) and setProfileName(3)
        // give false, while setProfileName(2) gives true.
        if (index < 0 || index >= this.names.size() || index == this.name) return false;
        this.name = index;
        return true;
    }
}
