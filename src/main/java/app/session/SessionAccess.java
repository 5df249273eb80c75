/*
 * Gives pages their configuration and helper objects. Static factories work straight from a
 * Context, a View or a q7.ValueSource, while the instance methods use the Context kept by the of
 * factories. forContext builds one shared app.session.Session and caches it for the whole process.
 * The nested Session class reuses that simple name, which is why the outer type is always written
 * fully qualified. The nested Profile and Target types are the parcelable records for stored
 * devices; Target.save writes a device into a numbered slot in shared preferences.
 */
package app.session;

import android.content.Context;
import android.view.View;

import config.ConfigFragments;

import d5.LaunchConfig;
import d5.MainpageSettings;

/**
 * The app's configuration: its launch configuration, its menu and its session settings.
 */
public final class SessionAccess {
    private final Context context;

    /**
     * The constructor is private; instances come only from the three of factories, which all keep
     * a Context.
     */
    private SessionAccess(final Context context) {
        this.context = context;
    }

    public static final LaunchConfig getLaunchConfig(final Context context) {
        return new LaunchConfig(context);
    }

    public static final MainpageSettings getMainpageSettings(final Context context) {
        // Each call builds a new LaunchConfig through getLaunchConfig; nothing is cached.
        return new MainpageSettings(getLaunchConfig(context));
    }

    /** The subpage header's configuration. */
    public static final ConfigFragments getHeaderConfig(final View view) {
        return new ConfigFragments(view.getContext());
    }

    /**
     * Each of overload reduces its source to a Context; the instance methods need nothing else.
     */
    public static final SessionAccess of(final q7.ValueSource source) {
        return new SessionAccess(source.getContext());
    }

    public static final SessionAccess of(final View view) {
        return new SessionAccess(view.getContext());
    }

    /** True when subpages use the compact theme. */
    public final boolean useCompactSubpages() {
        // The value comes from a boolean resource, so it can change with the resource qualifiers
        // of the kept context.
        return this.context.getResources().getBoolean(de.zentedor.rwc.connect.R.bool.compact_subpages);
    }

    /**
     * Shared by the whole process; it is only ever set by forContext.
     */
    private static app.session.Session session = null;

    /** The app's session, made on first use. */
    public static final synchronized app.session.Session forContext(final Context context) {
        // The method is synchronized, so two threads cannot build two instances. Only the first
        // caller's resources decide the sort order; later contexts are ignored.
        if (session == null) session = new app.session.Session(context.getResources().getInteger(de.zentedor.rwc.connect.R.integer.added_actions_order));
        return session;
    }

    public static final app.session.Session forScreen(final q7.ValueSource screen) {
        return forContext(screen.getContext());
    }

    public static final SessionAccess of(final Context context) {
        return new SessionAccess(context);
    }

    public final res.Layouts.LoginLayout loginLayout() {
        return new res.Layouts.LoginLayout();
    }

    /** The login subpage's views. */
    public final app.view.UiViewFactory.Views getViews() {
        return new app.view.UiViewFactory.Views();
    }

    /** The login subpage's content: its help when the app's text has one. */
    public final app.view.UiViewFactory loadContent() {
        final int helpRes = de.zentedor.rwc.connect.R.string.subpage_help;
        // Example: when the help string is blank, the factory gets 0 in place of the resource id.
        return new app.view.UiViewFactory(this.context.getString(helpRes).trim().isEmpty() ? 0 : helpRes);
    }

    public final app.style.ScreenStyles.ValueEditor valueEditor() {
        return new app.style.ScreenStyles.ValueEditor();
    }

    /** The display settings. */
    public static final settings.Settings getSettings(final Context context) {
        return new settings.Settings(context);
    }

    public static final settings.Settings getSettings(final q7.ValueSource source) {
        return getSettings(source.getContext());
    }

    /** The session's devices. */
    public static final class Session {
        private Session() {}

        public static final class Device {
            private Device() {}

            /** A stored device: its key, its slot among the user's devices and its access code. */
            public static final class Profile implements android.os.Parcelable {
                public static final Creator<Profile> CREATOR = new Creator<Profile>() {
                    @Override
                    public Profile createFromParcel(final android.os.Parcel in) {
                        // The fields are read in the order writeToParcel writes them: key, slot,
                        // code; changing one side alone mixes the fields up.
                        return new Profile(in.readString(), in.readInt(), in.readString());
                    }

                    @Override
                    public Profile[] newArray(final int size) {
                        return new Profile[size];
                    }
                };

                private final String key;
                private final int slot;
                private final String code;

                public Profile(final String key, final int slot, final String code) {
                    this.key = key;
                    this.slot = slot;
                    this.code = code;
                }

                public final String getKey() {
                    return this.key;
                }

                public final int getSlot() {
                    return this.slot;
                }

                public final String getCode() {
                    return this.code;
                }

                @Override
                public final int describeContents() {
                    return 0;
                }

                @Override
                public final void writeToParcel(final android.os.Parcel out, final int flags) {
                    out.writeString(this.key);
                    out.writeInt(this.slot);
                    out.writeString(this.code);
                }
            }

            public static final class Sync {
                private Sync() {}

                /** What a sync stores: a device's connect profile in its slot (-1: a new slot). */
                public static final class Target implements android.os.Parcelable {
                    public static final Creator<Target> CREATOR = new Creator<Target>() {
                        @Override
                        public Target createFromParcel(final android.os.Parcel in) {
                            // The slot int comes first and is followed by the ConnectProfile,
                            // matching writeToParcel.
                            return new Target(in.readInt(), app.data.ConnectProfile.fromParcel(in));
                        }

                        @Override
                        public Target[] newArray(final int size) {
                            return new Target[size];
                        }
                    };
                    private static final String DEVICES = "devices";

                    private final int slot;
                    private final app.data.ConnectProfile profile;

                    private Target(final int slot, final app.data.ConnectProfile profile) {
                        this.slot = slot;
                        this.profile = profile;
                    }

                    public static final Target of(final int slot, final app.data.ConnectProfile profile) {
                        return new Target(slot, profile);
                    }

                    /** Stores the profile in its slot; gives the slot used. */
                    public final int save(final Context context) {
                        final android.content.SharedPreferences devices = context.getSharedPreferences(DEVICES, Context.MODE_PRIVATE);
                        final int count = devices.getInt("count", 0);
                        // A negative slot is given the next free index; for example, with count 2
                        // and slot -1 the device goes to index 2 and count becomes 3.
                        final int used = this.slot < 0 ? count : this.slot;
                        final network.ProfileResult network = this.profile == null ? null : this.profile.getNetwork();
                        // Example: an explicit slot 5 with count 2 raises count to 6 and writes
                        // only index 5, while an explicit slot 0 with count 3 overwrites index 0
                        // and keeps count at 3. A missing profile or network stores null strings,
                        // which SharedPreferences treats as removing those keys.
                        devices.edit().putInt("count", Math.max(count, used + 1))
                            .putString("key." + used, this.profile == null ? null : this.profile.getDeviceKey())
                            .putString("ssid." + used, network == null ? null : network.getSsid()).apply();
                        // The index is returned at once, while apply still writes in the
                        // background.
                        return used;
                    }

                    @Override
                    public final int describeContents() {
                        return 0;
                    }

                    @Override
                    public final void writeToParcel(final android.os.Parcel out, final int flags) {
                        out.writeInt(this.slot);
                        app.data.ConnectProfile.toParcel(out, this.profile);
                    }
                }
            }
        }
    }

    /** The pipe list's icons, sized by the app's dimension. */
    public static final app.icons.IconSet iconSetFor(final app.common.IconContext context) {
        // getDimensionPixelSize gives a whole number of pixels for the dimension.
        return new app.icons.IconSet(context.getContext().getResources().getDimensionPixelSize(de.zentedor.rwc.connect.R.dimen.pipe_icon_size));
    }

    /** Rules of an installation's pipe tree. */
    public static final class Rules {
        private Rules() {}

        public static final class Moves {
            /** Most pipes that a pipe with a device carries below it. */
            public static final int LIMIT = 8;

            private Moves() {}

            /** A notice shown before a move is applied: title and message string ids. */
            public static final class Hint {
                private final int title;
                private final int message;

                public Hint(final int title, final int message) {
                    this.title = title;
                    this.message = message;
                }

                public final int getTitle() {
                    return this.title;
                }

                public final int getMessage() {
                    return this.message;
                }
            }
        }
    }

    /** The views of the registration pages. */
    public final app.registration.Registrations.Factory getRegistrations() {
        return new app.registration.Registrations.Factory();
    }

    /** The layout of the device registration form. */
    public final layouts.ViewLayouts.DeviceViewLayout getDeviceViewLayout() {
        return new layouts.ViewLayouts.DeviceViewLayout();
    }

    /** The layout of the user registration form. */
    public final layouts.ViewLayouts.UserDataViewLayout getUserDataViewLayout() {
        return new layouts.ViewLayouts.UserDataViewLayout();
    }

    /** The logged-in account's connection: the user name is its id and name. */
    public final app.model.Connection connection() {
        final String user = b6.LoginState.of(this.context).getAccount().getUser();
        // The same user name is passed as both id and name.
        return new app.model.Connection(user, user, 0);
    }

    /** Opens the app's contact page in a themed tab; null when the app has no contact page. */
    public final support.Delegate<android.view.View> getContactDelegate() {
        final String link = this.context.getString(de.zentedor.rwc.connect.R.string.contact_url);
        // When the link is blank, null means no contact page. Otherwise the delegate opens the
        // link using the context of whatever view it is given.
        return link.trim().isEmpty() ? null : owner -> app.dialog.ThemedDialogHelper.showIfValid(owner.getContext(), link);
    }

    /** The terms row of the registration form. */
    public final res.Layouts.AgbLayout agbLayout() {
        return new res.Layouts.AgbLayout();
    }
}
