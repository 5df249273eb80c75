/*
 * Shows a configuration document either as a save form for a named device or, when no device name
 * is passed, as a QR bonus registration for the document's name. request packs the document and
 * the optional device name into the intent. onCreateItem reads them back and picks the layout
 * according to whether the device name is null. Saving stores the document's name under the device
 * name in private preferences, sets OK and finishes.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.info.DocumentItem;
import app.navigation.ScreenRequest;
import app.util.Bundle2;

import core.Transaction;

import de.zentedor.qrbonus.ui.view.UiQrBonusRegistrationConfirmView;
import de.zentedor.qrbonus.ui.view.UiQrBonusUnlockCodeView;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.ViewUtils;

/**
 * Shows a looked-up configuration; saving keeps it among the app's configurations for the named
 * device and gives OK to the caller. A code without a device signs up for its QR bonus instead.
 */
public final class ConfigCreateItem extends UiReflectedSubpageActivityItem implements View.OnClickListener {
    /**
     * request writes under these keys and onCreateItem reads from them, so both sides must use the
     * same ids.
     */
    static final int DOCUMENT_KEY = R.id.key_config_document, DEVICE_KEY = R.id.key_config_device;

    private DocumentItem document;
    private String device;

    /** Starts the page for the document; the device's name is null for a new configuration. */
    static final ScreenRequest request(final Context context, final DocumentItem document, final String device) {
        final Transaction intent = createIntent(context, ConfigCreateItem.class);
        intent.putParcelable(DOCUMENT_KEY, document);
        // A null device leaves the key out, so getString later returns null and the page shows the
        // bonus registration.
        if (device != null) intent.putString(DEVICE_KEY, device);
        return new ScreenRequest(intent);
    }

    public static final class CreateState {
        private CreateState() {}

        public static final ScreenRequest create(final Context context, final DocumentItem document) {
            return request(context, document, null);
        }
    }

    @Override
    protected final void onCreateItem(final Bundle2 savedInstanceState) {
        super.onCreateItem(savedInstanceState);
        this.document = getInputBundle().getParcelable(DOCUMENT_KEY);
        this.device = getInputBundle().getString(DEVICE_KEY);
        // Without a device name there is nothing to save a configuration under, so the save form
        // is never bound and onClick is not registered.
        if (this.device == null) {
            bindBonusRegistration();
            return;
        }
        setPageContent(R.layout.config_page);
        ViewUtils.setText(findView(R.id.config_name), this.document.getName());
        ViewUtils.setText(findView(R.id.config_device), this.device);
        ViewUtils.setClickListeners(this, findView(R.id.config_save));
    }

    @Override
    protected final boolean isSettingsRequired() {
        // Only the save form requires settings; the bonus registration opens without them.
        return this.device != null;
    }

    @Override
    public final void onClick(final View view) {
        // The entry is keyed by device name, so saving again for the same device replaces the
        // earlier configuration name. apply writes in the background, and the page finishes
        // without waiting for it.
        getContext().getSharedPreferences("configs", Context.MODE_PRIVATE).edit().putString(this.device, this.document.getName()).apply();
        getActivity().setResult(Activity.RESULT_OK);
        finish();
    }

    /** The code as its QR image over the registration form; a registration gives OK to the caller. */
    private void bindBonusRegistration() {
        setPageContent(R.layout.qr_bonus_registration);
        final UiQrBonusUnlockCodeView code = findView(R.id.qr_bonus_code);
        code.setTitles(getContext().getText(R.string.qr_bonus_code_title), this.document.getName());
        code.setCode(this.document.getName());
        final UiQrBonusRegistrationConfirmView confirm = findView(R.id.qr_bonus_confirm);
        confirm.setDataView(findView(R.id.qr_bonus_data));
        confirm.setFurtherUrlCode(this.document.getName());
        // The registration's result code is handed on unchanged, and the page itself is not
        // finished here.
        confirm.setOnResultListener((view, result) -> getActivity().setResult(result));
    }
}
