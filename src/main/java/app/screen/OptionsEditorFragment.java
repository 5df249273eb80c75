/*
 * Runs a screen that edits one ProfileRecord for a Connection and hands the edited record back to
 * the caller. Tapping a picker starts a wheel activity with request code 1 to 4, and the name
 * button opens a text dialog with code 5. onScreenResult writes each returned value into the
 * record inside EditorState and sets its changed flag when the setter reports a change.
 * EditorState is parcelled on save and read back in initScreen, and on close finishWithResult
 * returns RESULT_OK with the record only if something changed. The acceptSwitchChanges flag keeps
 * switch updates made by code from counting as user edits.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import item.DialogItem;
import app.items.TextItem;

import results.ActivityResultData;
import app.result.ResultCallback;

import app.model.Connection;
import app.model.ProfileRecord;

import res.Ids;
import res.Strings;
import res.ViewIds;

import util.StringUtils;

import app.util.Bundle2;
import core.Flags;
import android.text.InputFilter.LengthFilter;
import core.ParcelUtil;
import core.StateBundle;

import c7.TextSpec;
import app.action.Model;

import app.wheel.OptionItem;
import app.wheel.ResultData;

public final class OptionsEditorFragment
        extends BaseFragment<OptionsEditorFragment.EditorArgs, Model>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Key under which EditorState is saved by onSaveState and read back by initScreen.
     */
    private static final int STATE_KEY = ViewIds.editor_state;
    /**
     * Key under which finishWithResult stores the edited record and extractResult reads it.
     */
    private static final int RESULT_KEY = ViewIds.editor_result;

    private TextView resetView;
    private TextView headerView;
    private TextView pickerOneView, pickerTwoView, pickerThreeView, pickerFourView;
    private SwitchCompat firstSwitch, secondSwitch;
    private TextView summaryView;
    private TextView titleView;
    private View addView;

    /**
     * Holds the record being edited and whether any edit changed it; it is saved across restarts.
     */
    private EditorState state;
    /**
     * When false, onCheckedChanged ignores switch events, so setChecked calls made by code do not
     * mark the state changed.
     */
    private boolean acceptSwitchChanges = true;

    /**
     * Returns the edited record only for RESULT_OK with non-null data; a cancel, or a close with
     * no changes, gives null.
     */
    static public final ProfileRecord extractResult(int resultCode, ActivityResultData data) {
        ProfileRecord result = null;
        if ((resultCode == Activity.RESULT_OK) && (data != null))
            result = data.getParcelable(RESULT_KEY);
        return result;
    }

    /**
     * ORs the flag in, so once one edit has reported a change, later edits that report none cannot
     * clear it.
     */
    private void markDirty(boolean changed) {
        state.changed |= changed;
    }

    /**
     * Copies every value from the record into the views, for example after each picker result.
     */
    private void refreshViews() {
        boolean show;
        boolean accept = acceptSwitchChanges;
        // Events are blocked while the switches are set from the record, and the earlier flag
        // value is restored at the end rather than forced to true, so a call during initScreen
        // keeps events blocked.
        acceptSwitchChanges = false;
        EditorArgs args = getArgs();
        ViewUtils.setText(titleView, args.titleSource.resolve(getContext()));
        firstSwitch.setChecked(state.settings.isFirstSwitchOn());
        secondSwitch.setChecked(state.settings.isSecondSwitchOn());
        Context c = getContext();
        ViewUtils.setText(headerView, loadString(Ids.header_label) + ' ' +
                state.settings.getDisplayName());
        ViewUtils.setText(pickerOneView, state.settings.getPickerOneText(this));
        ViewUtils.setText(pickerTwoView, state.settings.getPickerTwoText(c));
        ViewUtils.setText(pickerThreeView, state.settings.getPickerThreeText(c));
        ViewUtils.setText(pickerFourView, state.settings.getPickerFourText(c));
        // Reset and add are shown only when both flag bits are set and the record is customized;
        // with flags 3 (both bits) and a customized record they appear, and with flags 2 they stay
        // hidden.
        show = Flags.isSet(args.flags, EditorArgs.VIEW_TEMPLATE) &&
               Flags.isSet(args.flags, EditorArgs.VIEW_DETAILS) &&
               state.settings.isCustomized();
        ViewUtils.setVisible(show, resetView, addView);
        // The fourth picker and the summary line are shown or hidden together.
        ViewUtils.setVisible(state.settings.hasPickerFour(), pickerFourView, summaryView);
        acceptSwitchChanges = accept;
    }

    @Override
    protected void initScreen(Bundle2 savedInstanceState, EditorArgs argSet) {
        // Switch events are ignored from here until onResumed sets the flag again, so setting up
        // the views cannot mark the state changed.
        acceptSwitchChanges = false;
        super.initScreen(savedInstanceState, argSet);
        // A saved state wins over the arguments, so edits made before a restart, and their changed
        // flag, survive; without one the editor starts from the argument settings, marked
        // unchanged.
        state = savedInstanceState != null
                ? savedInstanceState.getParcelable(STATE_KEY) : null;
        if (state == null)
            state = new EditorState(argSet.getSettings(), false);
        setContentLayout(Strings.options_editor);
        titleView = (TextView) findView(ViewIds.title);
        headerView = (TextView) findView(ViewIds.header);
        resetView = (TextView) findView(ViewIds.reset);
        pickerOneView = (TextView) findView(ViewIds.picker_one);
        pickerTwoView = (TextView) findView(ViewIds.picker_two);
        pickerThreeView = (TextView) findView(ViewIds.picker_three);
        summaryView = (TextView) findView(ViewIds.summary);
        pickerFourView = (TextView) findView(ViewIds.picker_four);
        addView = findView(ViewIds.add);
        firstSwitch = (SwitchCompat) findView(ViewIds.first_switch);
        secondSwitch = (SwitchCompat) findView(ViewIds.second_switch);
        // The summary text comes from the name in the arguments and is set once here, not in
        // refreshViews.
        ViewUtils.setText(summaryView, loadString(Ids.summary_label) + ' ' +
                StringUtils.format(argSet.name));
        // Without the details bit the pickers and switches are disabled, so the record can only be
        // viewed or reset.
        if (!Flags.isSet(argSet.flags, EditorArgs.VIEW_DETAILS))
            ViewUtils.setEnabled(false, pickerOneView, pickerTwoView, pickerThreeView,
                    pickerFourView, firstSwitch, secondSwitch);
        refreshViews();
        // Listeners are attached only after the first refreshViews, so filling the views cannot
        // trigger them.
        ViewUtils.setClickListeners(this, resetView, pickerOneView, pickerTwoView, pickerThreeView,
                pickerFourView, addView);
        secondSwitch.setOnCheckedChangeListener(this);
        firstSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected boolean onScreenResult(int requestCode, int resultCode, ActivityResultData data) {
        ResultData resultSet;
        switch(requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                // Only the first value of the wheel result is used; a null result leaves the
                // record unchanged.
                resultSet = CsWheelViewActivity2.getResult(data);
                if (resultSet != null) {
                    markDirty(state.settings.setPickerOneValue(resultSet.getValue(0)));
                    refreshViews();
                }
            }
            return true;
        case 2:
            if (resultCode == Activity.RESULT_OK) {
                resultSet = CsWheelViewActivity2.getResult(data);
                if (resultSet != null) {
                    markDirty(state.settings.setPickerTwoValue(resultSet.getValue(0)));
                    refreshViews();
                }
            }
            return true;
        case 3:
            if (resultCode == Activity.RESULT_OK) {
                resultSet = CsWheelViewActivity2.getResult(data);
                if (resultSet != null) {
                    markDirty(state.settings.setPickerThreeValue(resultSet.getValue(0)));
                    refreshViews();
                }
            }
            return true;
        case 4:
            if (resultCode == Activity.RESULT_OK) {
                resultSet = CsWheelViewActivity2.getResult(data);
                if (resultSet != null) {
                    markDirty(state.settings.setPickerFourValue(resultSet.getValue(0)));
                    refreshViews();
                }
            }
            return true;
        case 5:
            // The dialog is rebuilt from the result data; its first item is the name field added
            // in onClick, and only a TextItem there is read.
            ItemDialog dialog = DialogBase.restore(getContext(), data);
            if (dialog != null) {
                DialogItem baseItem = dialog.getItem(0);
                if (baseItem instanceof TextItem) {
                    TextItem item = (TextItem) baseItem;
                    markDirty(state.settings.setName(item.getData().resolve(getContext())));
                    refreshViews();
                }
            }
            return true;
        default:
            return super.onScreenResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void finishWithResult() {
        // The result is set only when the screen is closing, then the base class finishes in every
        // case.
        if (isClosing()) {
            int result = Activity.RESULT_CANCELED;
            ActivityResultData data = null;
            // An unchanged record gives RESULT_CANCELED with null data, which extractResult turns
            // into null.
            if (state.changed) {
                result = Activity.RESULT_OK;
                data = ActivityResultData.create();
                data.putParcelable(RESULT_KEY, state.settings);
            }
            setResultData(result, data);
        }
        super.finishWithResult();
    }

    @Override
    protected void onResumed() {
        acceptSwitchChanges = true;
        super.onResumed();
    }

    @Override
    protected void onSaveState(StateBundle outState) {
        super.onSaveState(outState);
        outState.putParcelable(STATE_KEY, state);
    }

    @Override
    final Model toStateType(Model model) { return model; }

    @Override
    final int getViewMode() { return 0; }

    @Override
    final void refreshContent(Model model, boolean reconfigure) { refreshViews(); }

    /**
     * Updates the record only for the two switches and only while events are accepted; any other
     * button returns without touching the changed flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean changed = false;
        if (acceptSwitchChanges && (buttonView != null)) {
            if (buttonView == secondSwitch)
                changed = state.settings.setSecondSwitchOn(isChecked);
            else if (buttonView == firstSwitch)
                changed = state.settings.setFirstSwitchOn(isChecked);
            else
                return;
            markDirty(changed);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        // Reset clears the customized mark, marks the state changed if it was set, and closes the
        // screen at once.
        if (v == resetView) {
            markDirty(state.settings.setCustomized(false));
            finish();
            return;
        }
        {
            // Each picker branch sets the request code that onScreenResult handles, the current
            // value as a wheel item, and a title.
            int requestCode = 0;
            OptionItem item = null;
            int titleRes = 0;
            if (v == pickerOneView) {
                requestCode = 1;
                item = state.settings.getPickerOneItem(this);
                titleRes = Ids.picker_one_title;
            } else if (v == pickerTwoView) {
                requestCode = 2;
                item = state.settings.getPickerTwoItem();
                titleRes = Ids.picker_two_title;
            } else if (v == pickerThreeView) {
                requestCode = 3;
                item = state.settings.getPickerThreeItem();
                titleRes = Ids.picker_three_title;
            } else if (v == pickerFourView) {
                requestCode = 4;
                item = state.settings.getPickerFourItem();
                titleRes = Ids.picker_four_title;
            } else if (v == addView) {
                // The name field starts with the record's current name.
                TextItem titleItem = new TextItem();
                titleItem.getData().setText(
                        state.settings.getName()
                );
                // extra IME flags, only available from API 16 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    titleItem.setImeFlags(EditorInfo.IME_FLAG_FORCE_ASCII);

                // Typed names pass the text filter and are limited to 31 characters.
                titleItem.addFilter(new StringUtils.TextFilter())
                    .addFilter(new LengthFilter(31));
                ItemDialog dialog = new ItemDialog()
                        .setTitle(Ids.name_title);
                dialog.addItem(titleItem)
                      .setNegativeButton(Ids.negative_label)
                      .setPositiveButton(Ids.positive_label)
                      .showWithOptions(getHostActivity(), 5, DialogResult.drPositive);
                return;
            } else
                return;
            startWheel(requestCode, item, titleRes);
        }
    }

    /**
     * Saved form of the edit session: the record, then the changed flag, in the order
     * createFromParcel reads them back.
     */
    private static final class EditorState implements Parcelable {
        public static final Parcelable.Creator<EditorState> CREATOR =
                new Parcelable.Creator<EditorState>() {
            @Override
            public EditorState createFromParcel(Parcel from) {
                return new EditorState(
                    ProfileRecord.readFrom(from),
                    ParcelUtil.readBoolean(from)
                );
            }

            @Override
            public EditorState[] newArray(int size) {
                return new EditorState[size];
            }
        };

        private final ProfileRecord settings;
        private boolean changed;

        EditorState(ProfileRecord newProfile, boolean ischanged) {
            settings = newProfile;
            changed = ischanged;
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            ProfileRecord.writeTo(out, settings);
            ParcelUtil.writeBoolean(out, changed);
        }
    }

    /**
     * Launch arguments for this screen, parcelled in the order super fields, title, extras, name,
     * flags; the private constructor reads them back in the same order.
     */
    public static final class EditorArgs extends BaseFragment.PageArgs<Connection>
            {
        public static final Parcelable.Creator<EditorArgs> CREATOR =
            new Parcelable.Creator<EditorArgs>() {
                @Override
                public EditorArgs createFromParcel(Parcel in) {
                    return new EditorArgs(in);
                }

                @Override
                public EditorArgs[] newArray(int size) {
                    return new EditorArgs[size];
                }
            };
        /**
         * Flag bit set when isTemplate is true; it enables the pickers and switches.
         */
        private static final int VIEW_DETAILS = 1 << 1;
        /**
         * Flag bit set when isNew is true.
         */
        private static final int VIEW_TEMPLATE = 1 << 0;

        private final TextSpec titleSource;
        /**
         * Carries the settings record under key "v"; getSettings reads it back.
         */
        private final StateBundle extras;
        /**
         * Name shown in the summary line, taken from srcName in the constructor.
         */
        private final String name;
        private final int flags;

        private EditorArgs(Parcel args) {
            super(args);
            titleSource = TextSpec.read(args);
            extras = new StateBundle(
                ParcelUtil.readTypedObject(args, Bundle.CREATOR)
            );
            name = ParcelUtil.readString(args);
            flags = ParcelUtil.readInt(args);
        }

        /**
         * Only the name of srcName is kept. The flags combine both booleans: isNew true with
         * isTemplate true gives 1 | 2 = 3, and isNew false with isTemplate true gives 2.
         */
        public EditorArgs(Connection srcNetwork, ProfileRecord srcSettings, ProfileRecord srcName, boolean isNew, boolean isTemplate) {
            super(srcNetwork);
            int mode = isNew ? VIEW_TEMPLATE : 0;
            titleSource = new TextSpec().setText(
                srcNetwork.getName()
            );
            extras = new StateBundle(
                new Bundle(1)
            );
            extras.putParcelable("v", srcSettings);
            name = srcName.getName();
            flags = (isTemplate ? VIEW_DETAILS : 0) | mode;
        }

        @Override
        protected Class<? extends BaseFragment> getScreenClass() {
            return OptionsEditorFragment.class;
        }

        /**
         * The class loader is set before reading so the bundle can rebuild the ProfileRecord after
         * it has been parcelled.
         */
        final ProfileRecord getSettings() {
            extras.setClassLoader(ProfileRecord.class);
            return extras.getParcelable("v");
        }

        /**
         * Starts the editor so its result returns under the given request code.
         */
        public void startWithRequest(Activity source, int request) {
            launchActivity(source, request);
        }

        /**
         * Same as startWithRequest, but the result is also delivered to the given listener.
         */
        public void startWithRequestAndListener(Activity source, int request, ResultCallback listener) {
            launchActivityWithResult(source, request, listener);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The write order must stay in step with the private Parcel constructor, or the fields
            // are read back wrong.
            super.writeToParcel(out, flags);
            TextSpec.write(out, titleSource);
            ParcelUtil.writeTypedObject(out, extras.toBundle());
            ParcelUtil.writeString(out, this.name);
            ParcelUtil.writeInt(out, this.flags);
        }
    }
}
