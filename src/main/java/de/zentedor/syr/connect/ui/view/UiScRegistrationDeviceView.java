/*
 * Shows one device for registration: its name and register code, an image, an options checkbox, an
 * area selection label, and edit fields for the project and device names. The child views come
 * from the session's device view layout. setRegisterCode fills the texts and the checkbox from a
 * DocumentItem and marks the image dirty; the next onMeasure then reloads the image, picking the
 * variant by whether the option is checked. bindSelection stores a request code and an area list;
 * clicking the selection label opens a wheel picker with that code, and a matching
 * onActivityResult updates areaIndex and its label. Callers read the input back through
 * validateInput, fillRegistration, getDeviceName and createProjectKey.
 */
package de.zentedor.syr.connect.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.info.DocumentItem;
import app.model.Catalog;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.TabOrderViewGroup;
import de.zentedor.tools.ui.ViewUtils;

import app.ui.list.PipesAdapter;

import java.io.InputStream;

import layouts.ViewLayouts;

import app.model.DeviceSettings;
import model.ProjectKey;

import registration.DeviceOptions;
import registration.ProjectInfo;

import requests.RegistrationRequests;

import res.Ids;
import res.Styleable;

import results.ActivityResultData;
import results.ActivityResultHandler;
import results.ViewSavedState;

import app.session.SessionAccess;

import util.ArrayUtils;
import util.StringUtils;

import app.access.AccessType;

import core.Log;
import core.ParcelUtil;

import app.wheel.OptionItem;
import app.wheel.ResultData;

public final class UiScRegistrationDeviceView extends CsLayoutView
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ActivityResultHandler {
    /**
     * Index of the chosen area in selectionList. It is kept even when no list is bound, is saved
     * across state restores, and is passed to the wheel picker as the preselection.
     */
    private int areaIndex = 0;
    /**
     * Cleared while state is restored and while setRegisterCode runs, so checkbox and click
     * callbacks caused by those changes are ignored.
     */
    private boolean listenersEnabled = true;
    /**
     * Set by markImageDirty and cleared in onMeasure, so each mark causes exactly one image
     * reload.
     */
    private boolean imageDirty = false;
    /**
     * Source of the image stream and of the file name shown as the register code; stays null until
     * setRegisterCode is called.
     */
    private DocumentItem registerCode = null;
    private DeviceSettings.Values selectionList = null;
    /**
     * Used both to launch the wheel picker and to recognize its result; 0 means no selection is
     * bound, and every path that uses it checks for 0.
     */
    private int requestCode = 0;
    private static final int[] ATTRS = Styleable.UiScRegistrationDeviceView;
    private TextView titleView;
    private TextView codeView;
    private ImageView imageView;
    private CompoundButton checkBox;
    private TextView selectionView;
    private CsEditText projectNameEdit;
    private CsEditText deviceNameEdit;

    /**
     * The styled attributes are read here, and the TypedArray is recycled inside applyAttributes.
     */
    public UiScRegistrationDeviceView(Context c, AttributeSet attrsAtt) {
        super(c, attrsAtt);
        applyAttributes(TabOrderViewGroup.readStyledArray(c, attrsAtt, ATTRS));
    }


    /**
     * The label becomes the area resource string and the list label, joined with ": ". It is null
     * when no list is bound. The index is stored even when there is no selection view, so
     * getAreaIndex still reflects the choice.
     */
    private final void updateAreaText(int areaIndex) {
        if (selectionView != null) {
            String s = null;
            if (this.selectionList != null) {
                s = StringUtils.join(": ",
                        StringUtils.getString(getContext(), Ids.area),
                        this.selectionList.getLabel(getContext(), areaIndex));
            }
            ViewUtils.setText(this.selectionView, s);
        }
        this.areaIndex = areaIndex;
    }


    /**
     * The reload itself is deferred; requesting a layout makes onMeasure run, and onMeasure does
     * the loading.
     */
    private final void markImageDirty() {
        imageDirty = true;
        requestLayout();
    }

    @Override
    protected final boolean shouldApplyDefaultStyle() {
        return true;
    }


    /**
     * Child views are looked up first, so the visibility setters below have views to act on. Each
     * visibility attribute defaults to true when absent, and unknown indices are only logged. The
     * array is recycled in finally even if reading throws.
     */
    private final void applyAttributes(final TypedArray ta) {
        // @formatter:off
        ViewGroup vg = getViewGroup();
        ViewLayouts.DeviceViewLayout layout = SessionAccess.of(getContext()).getDeviceViewLayout();
        boolean btnSelectionVis = true;
        boolean edtProjectNameVis = true;
        boolean edtDeviceNameNameVis = true;
        imageView = layout.getImage(vg);
        titleView = layout.getTitle(vg);
        codeView = layout.getCode(vg);
        checkBox = layout.getCheckBox(vg);
        selectionView = layout.getSelection(vg);
        projectNameEdit = layout.getProjectNameEdit(vg);
        deviceNameEdit = layout.getDeviceNameEdit(vg);
        if (ta != null)
            try {

                int cnt = ta.getIndexCount();
                for (int i = 0; (i < cnt); i++) {
                    final int attr = ta.getIndex(i);
                    if (attr == Styleable.UiScRegistrationDeviceView_edtProjectNameVisible)
                        edtProjectNameVis = ta.getBoolean(attr, edtProjectNameVis);
                    else if (attr == Styleable.UiScRegistrationDeviceView_btnSelectionVisible)
                        btnSelectionVis = ta.getBoolean(attr, btnSelectionVis);
                    else if (attr == Styleable.UiScRegistrationDeviceView_edtDeviceNameVisible)
                        edtDeviceNameNameVis = ta.getBoolean(attr, edtDeviceNameNameVis);
                    else if (Log.enabled)
                        Log.warn(this, "Unhandled Index: " + attr);
                }
            } finally {
                ta.recycle();
            }

        setEdtProjectNameVisible(edtProjectNameVis);
        setBtnSelectionVisible(btnSelectionVis);
        setEdtDeviceNameVisible(edtDeviceNameNameVis);
        // The listeners are attached last, after the visibilities are applied.
        ViewUtils.setCheckedListener(this, checkBox);
        ViewUtils.setClickListeners(this, selectionView);
        // @formatter:on
    }


    private final void setBtnSelectionVisible(boolean btnSelectionVis) {
        // @formatter:off
        ViewUtils.setVisible(btnSelectionVis, selectionView);
        // @formatter:on
    }


    private final void setEdtDeviceNameVisible(boolean edtDeviceNameVis) {
        // @formatter:off
        ViewUtils.setVisible(edtDeviceNameVis, deviceNameEdit);
        // @formatter:on
    }


    private final void setEdtProjectNameVisible(boolean edtProjectNameVis) {
        // @formatter:off
        ViewUtils.setVisible(edtProjectNameVis, projectNameEdit);
        // @formatter:on
    }


    /**
     * Only visible name fields are required; a hidden field counts as filled. For example, a
     * visible but blank project name gives false even if the device name is filled. On failure an
     * incomplete-input dialog is shown before false is returned.
     */
    public final boolean validateInput() {
        boolean projectNameRequired = ViewUtils.isVisible(this.projectNameEdit);
        boolean valid = true;
        if (projectNameRequired) {
            valid = StringUtils.hasText(this.projectNameEdit.getTextString());
        }
        if (ViewUtils.isVisible(deviceNameEdit))
            valid = valid && StringUtils.hasText(deviceNameEdit.getTextString());
        if (!valid)
            new ItemDialog().setTitle(Ids.registrationTitle).setHeaderResId(Ids.inputIncomplete).setPositiveButton(Ids.ok).dismissFrom(getContext());
        return valid;
    }


    /**
     * A hidden checkbox counts as unchecked, whatever its checked flag says.
     */
    public final boolean isOptionChecked() {
        // @formatter:off
        return ViewUtils.isVisible(this.checkBox) && this.checkBox.isChecked();
        // @formatter:on
    }


    /**
     * The request code and list are stored even when the selection stays hidden; onClick checks
     * them again. The label is shown, and this view registers with dlg for results, only when
     * reqCode is non-zero and the list is non-empty.
     */
    public final void bindSelection(BaseDialog dlg, DeviceSettings.Values list, int reqCode) {
        // @formatter:off
        this.requestCode = reqCode;
        this.selectionList = list;
        boolean showSelection = reqCode != 0 && list != null && !list.isEmpty();
        setBtnSelectionVisible(showSelection);
        if (showSelection)
            dlg.addResultHandler(this);
        // @formatter:on
    }


    /**
     * Project info is attached only when the project name field is visible; its mobile number is
     * taken from the user data view. An options object is always set. Its acquisition mode is set
     * only when the checkbox is visible: checked gives daWithDrufi and unchecked gives
     * daWithoutDrufi.
     */
    public final void fillRegistration(RegistrationRequests.DeviceRegistration reg, UiScRegistrationUserDataView uv) {
        // @formatter:off
        boolean projectNameVis = ViewUtils.isVisible(this.projectNameEdit);
        if (projectNameVis) {
            ProjectInfo proj = new ProjectInfo();
            proj.setName(this.projectNameEdit.getTextString());
            proj.setMobileNumber(uv.getMobileNumber());
            reg.setProject(proj);
        }
        DeviceOptions opts = new DeviceOptions();
        if (ViewUtils.isVisible(this.checkBox))
            opts.setAcquisitionMode(this.checkBox.isChecked() ? AccessType.daWithDrufi : AccessType.daWithoutDrufi);
        reg.setOptions(opts);
        // @formatter:on
    }


    /**
     * A result is claimed only when its code equals the bound non-zero request code. It is claimed
     * even when canceled or empty. Only a result of -1, Activity.RESULT_OK, with non-null data
     * updates the area, using the first value of the wheel result as the new index.
     */
    @Override
    public final boolean onActivityResult(BaseDialog dlg, int reqCode, int resultCode, ActivityResultData resultData) {
        // @formatter:off
        boolean handled = false;
        if (reqCode != 0 && reqCode == this.requestCode) {
            handled = true;
            if (resultCode == -1) {
                ResultData res = CsWheelViewActivity2.getResult(resultData);
                if (res != null)
                    updateAreaText(res.getValue(0));
            }
        }
        return handled;
        // @formatter:on
    }


    public final int getAreaIndex() {
        // @formatter:off
        return this.areaIndex;
        // @formatter:on
    }


    /**
     * Returns null when the field is hidden or when its text is blank after trimming.
     */
    public final String getDeviceName() {
        // @formatter:off
        String deviceName = null;
        if (ViewUtils.isVisible(this.deviceNameEdit))
            deviceName = StringUtils.trimToNull(ViewUtils.getText(this.deviceNameEdit));
        return deviceName;
        // @formatter:on
    }


    /**
     * Uses the same session layout that applyAttributes takes its child views from.
     */
    @Override
    protected final int getLayoutId() {
        // @formatter:off
        return SessionAccess.of(getContext()).getDeviceViewLayout().getLayoutId();
        // @formatter:on
    }


    /**
     * The image variant depends on the checked state, because it is passed to openStream, so a
     * user toggle forces a reload.
     */
    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean checked) {
        // @formatter:off
        if (this.listenersEnabled && btn == this.checkBox)
            markImageDirty();
        // @formatter:on
    }


    /**
     * The guards match bindSelection. The wheel opens preselecting the current areaIndex, and its
     * answer returns through onActivityResult with the same request code. Nothing happens when the
     * context yields no Activity.
     */
    @Override
    public final void onClick(View v) {
        // @formatter:off
        if (this.listenersEnabled && v == this.selectionView && this.requestCode != 0
                && this.selectionList != null && !this.selectionList.isEmpty()) {
            Activity ownerAct = ViewUtils.getActivity(getContext());
            if (ownerAct != null) {
                OptionItem option = new OptionItem();
                option.setItems(selectionList.getItems().toArray(new String[0])).select(this.areaIndex);
                UiReflectedSubpageActivityItem.startWheelView(ownerAct, this.requestCode, option, Ids.area);
            }
        }
        // @formatter:on
    }

    @Override
    protected final void onMeasure(final int widthSpec, final int heightSpec) {
        // @formatter:off
        // the device image is reloaded lazily after markImageDirty()
        if (imageDirty) {
            // The flag is cleared before loading, so later measure passes skip the reload until
            // the next mark.
            imageDirty = false;
            if (this.imageView != null) {
                InputStream iset = null;
                // With no register code a null stream is handed to setImage.
                if (this.registerCode != null) {
                    boolean useOptions = isOptionChecked();
                    iset = this.registerCode.openStream(getContext(), useOptions);
                }
                PipesAdapter.setImage(this.imageView, iset, false);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
        // @formatter:on
    }


    /**
     * Listeners are off during the restore so that restored child states trigger no callbacks. The
     * previous flag value is put back rather than true, and the parent receives its own unwrapped
     * state.
     */
    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // @formatter:off
        final boolean l = this.listenersEnabled;
        this.listenersEnabled = false;
        if (state instanceof UiScRegistrationDeviceView.DeviceViewState) {
            final UiScRegistrationDeviceView.DeviceViewState myState = (UiScRegistrationDeviceView.DeviceViewState) state;
            super.onRestoreInstanceState(myState.getParentState());
            myState.restoreTo(this);
        } else {
            super.onRestoreInstanceState(state);
        }
        this.listenersEnabled = l;
        // @formatter:on
    }


    /**
     * Wraps the parent state together with the four child states and areaIndex.
     */
    @Override
    protected final Parcelable onSaveInstanceState() {
        // @formatter:off
        return new UiScRegistrationDeviceView.DeviceViewState(super.onSaveInstanceState(), this);
        // @formatter:on
    }


    /**
     * item must be non-null, since its content is read at once. With a title view, the title shows
     * the name and the code view shows the register code label and file name. Without one, the
     * code view shows the name, a line break, then the label and file name. The checkbox is
     * enabled and shown only when the content supports options. markImageDirty is called directly
     * because listeners are off, and the area label is refreshed with the current index.
     */
    public final void setRegisterCode(final DocumentItem item) {
        // @formatter:off
        final boolean l = this.listenersEnabled;
        this.listenersEnabled = false;
        this.registerCode = item;
        Catalog.Group.Entry.Content fields = item.getContent();
        String fileName = item.getFileName();
        if (this.titleView != null) {
            ViewUtils.setTextRes(this.titleView, fields.getNameRes());
            if (this.codeView != null)
                ViewUtils.setText(this.codeView,
                StringUtils.join(": ",
                StringUtils.getString(getContext(), Ids.registerCode), fileName));
        } else if (this.codeView != null) {
            Context c = getContext();
            CharSequence s = StringUtils.getString(c, fields.getNameRes());
            // @formatter:off
            String text = StringUtils.join(": ", 
                s + "\n" +
                StringUtils.getString(c, Ids.registerCode),
                fileName);
            // @formatter:on                
            ViewUtils.setText(this.codeView, text);
        }
        boolean showOptions = fields.supportsOptions();
        // @formatter:off
        ViewUtils.setEnabled(showOptions, this.checkBox);
        ViewUtils.setVisible(this.checkBox, showOptions);
        markImageDirty();
        updateAreaText(this.areaIndex);
        this.listenersEnabled = l;
        // @formatter:on
    }


    /**
     * Returns null unless a register code is set, the project name field is visible, and both the
     * file name and the project name are non-empty. The key takes the name first and the code
     * second.
     */
    public final ProjectKey createProjectKey() {
        // @formatter:off
        ProjectKey key = null;
        if (this.registerCode != null && ViewUtils.isVisible(this.projectNameEdit)) {
            String code = this.registerCode.getFileName();
            String name = ViewUtils.getText(this.projectNameEdit);
            if (StringUtils.areNotEmpty(code, name))
                key = new ProjectKey(name, code);
        }
        return key;
        // @formatter:on
    }

    /**
     * The parcel holds the parent state, a four-slot array of child states (checkbox, selection,
     * project name, device name), then the area index. writeToParcel must write in the order that
     * the reading constructor reads.
     */
    private static final class DeviceViewState extends ViewSavedState {

        // @formatter:off
        public static final Parcelable.Creator<DeviceViewState> CREATOR = new Parcelable.Creator<DeviceViewState>() {

            @Override
            public final DeviceViewState createFromParcel(Parcel in) {
                // Uses this class's loader so the child states can be unmarshalled.
                return new DeviceViewState(in, UiScRegistrationDeviceView.class.getClassLoader());
            }

            @Override
            public final DeviceViewState[] newArray(int size) {
                return new DeviceViewState[size];
            }
        };
        private final Parcelable[] childStates;
        private final int areaIndex;

        // @formatter:off
        private DeviceViewState(Parcel in, ClassLoader loader) {
            super(in, loader);
            this.childStates = in.readParcelableArray(loader);
            this.areaIndex = ParcelUtil.readInt(in);
        }


        DeviceViewState(Parcelable superState, UiScRegistrationDeviceView v) {
            super(superState);
            // These slot indices must match the ones restoreTo reads.
            this.childStates = new Parcelable[4];
            this.childStates[0] = ViewUtils.saveState(v.checkBox);
            this.childStates[1] = ViewUtils.saveState(v.selectionView);
            this.childStates[2] = ViewUtils.saveState(v.projectNameEdit);
            this.childStates[3] = ViewUtils.saveState(v.deviceNameEdit);
            this.areaIndex = v.areaIndex;
        }


        final void restoreTo(UiScRegistrationDeviceView v) {
            ViewUtils.restoreState(v.checkBox, ArrayUtils.getAt(this.childStates, 0));
            ViewUtils.restoreState(v.selectionView, ArrayUtils.getAt(this.childStates, 1));
            ViewUtils.restoreState(v.projectNameEdit, ArrayUtils.getAt(this.childStates, 2));
            ViewUtils.restoreState(v.deviceNameEdit, ArrayUtils.getAt(this.childStates, 3));
            // updateAreaText sets the restored index and also redraws the area label from it.
            v.updateAreaText(this.areaIndex);
        }


        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelableArray(this.childStates, flags);
            ParcelUtil.writeInt(out, this.areaIndex);
        }
    }
}
