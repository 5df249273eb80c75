/*
 * Builds an AlertDialog from an optional title and up to three buttons (positive, negative,
 * neutral). Each text is held in a TextSpec that the getters create on first use, and the setters
 * return the subclass type so calls can be chained. buildDialog resolves every text against a
 * context and adds a button only when its text is non-empty. Through showAnyStuff it reports
 * whether anything visible was added, then hands the builder to the subclass's configureBuilder. A
 * button click notifies the owner, dismisses the dialog and finishes with that button's
 * DialogResult. readParcel must read saved state in exactly the order writeParcel writes it.
 */
package de.zentedor.tools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import c7.TextSpec;
import core.ParcelUtil;
import q6.StringIds;
import q7.ParcelWriter;
import util.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AlertDialogFragment<ExtensionType extends AlertDialogFragment<?>> extends DialogBase<AlertDialog> {

    /**
     * Each button subclass only chooses which builder slot to fill; text, click handling and
     * parcel handling live in DialogButton.
     */
    private static final class NeutralButton extends DialogButton {

        NeutralButton(AlertDialogFragment<?> owner) {
            super(owner, DialogResult.drNeutral);
        }

        @Override
        final void addButton(AlertDialog.Builder builder, DialogInterface.OnClickListener listener, String text) {
            builder.setNeutralButton(text, listener);
        }

    }

    private static final class NegativeButton extends DialogButton {

        NegativeButton(AlertDialogFragment<?> owner) {
            super(owner, DialogResult.drNegative);
        }

        @Override
        final void addButton(AlertDialog.Builder builder, DialogInterface.OnClickListener listener, String text) {
            builder.setNegativeButton(text, listener);
        }

    }

    private static final class PositiveButton extends DialogButton {

        PositiveButton(AlertDialogFragment<?> owner) {
            super(owner, DialogResult.drPositive);
        }

        @Override
        final void addButton(AlertDialog.Builder builder, DialogInterface.OnClickListener listener, String text) {
            builder.setPositiveButton(text, listener);
        }

    }

    /**
     * Pairs a button role (which) with its text and acts as its own click listener; only the text
     * goes into a parcel, because the role and owner come back through the subclass constructor.
     */
    private static abstract class DialogButton implements DialogInterface.OnClickListener, ParcelWriter {

        private final AlertDialogFragment<?> owner;
        private final DialogResult which;
        private final TextSpec text;

        DialogButton(AlertDialogFragment<?> owner, DialogResult which) {
            this.text = new TextSpec();
            this.owner = owner;
            this.which = which;
        }

        /**
         * Writes a presence flag before the content, so a null button costs one boolean;
         * readParcel reads the flag first and builds a button only when it is true.
         */
        public static final void writeOptional(android.os.Parcel dest, DialogButton value) {
            if (value == null) {
                ParcelUtil.writeBoolean(dest, false);
            } else {
                ParcelUtil.writeBoolean(dest, true);
                value.writeToParcel(dest);
            }
        }

        final TextSpec getText() {
            return text;
        }

        public final void readFromParcel(android.os.Parcel src) {
            this.text.readFromParcel(src);
        }

        /**
         * Returns whether a button was actually added: a text that resolves to nothing with text
         * leaves the builder untouched and reports false.
         */
        final boolean applyButton(Context context, AlertDialog.Builder builder) {
            String resolvedText = text.resolve(context);
            if (StringUtils.hasText(resolvedText)) {
                addButton(builder, this, resolvedText);
                return true;
            } else {
                return false;
            }
        }

        abstract void addButton(AlertDialog.Builder builder, DialogInterface.OnClickListener listener, String text);

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            owner.onDismissed();
            dialog.dismiss();
            owner.finishWithResult(this.which);
        }

        @Override
        public final void writeToParcel(android.os.Parcel dest) {
            text.writeToParcel(dest, 0);
        }
    }

    private boolean cancelable;
    private TextSpec title;
    private PositiveButton positiveButton;
    private NegativeButton negativeButton;
    private NeutralButton neutralButton;
    private DialogLifecycleListener dismissHandler;

    /**
     * Cancelable by default; title and buttons stay null until a getter, setter or readParcel
     * creates them.
     */
    public AlertDialogFragment() {
        this.cancelable = true;
        this.title = null;
        this.positiveButton = null;
        this.negativeButton = null;
        this.neutralButton = null;
        this.dismissHandler = null;
    }

    @Override
    protected final AlertDialog buildDialog(Context context, AtomicBoolean showAnyStuff) {
        // Reset first, so the flag reflects only this build; each step below can only turn it on.
        showAnyStuff.set(false);
        // configure the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (title != null) {
            String titleResolved = title.resolve(context);
            builder.setTitle(titleResolved);
            // The title is set even when it resolves to empty text, but only text with content
            // counts as something visible.
            showAnyStuff.set(showAnyStuff.get() || StringUtils.hasText(titleResolved));
        }
        if (negativeButton != null) {
            // applyButton sits on the left of || so it always runs; with the operands swapped, a
            // true flag from the title would short-circuit the call and leave the button off the
            // dialog.
            showAnyStuff.set(negativeButton.applyButton(context, builder) || showAnyStuff.get());
        }
        if (positiveButton != null) {
            showAnyStuff.set(positiveButton.applyButton(context, builder) || showAnyStuff.get());
        }
        if (neutralButton != null) {
            showAnyStuff.set(neutralButton.applyButton(context, builder) || showAnyStuff.get());
        }
        AlertDialog dialog = configureBuilder(context, builder, showAnyStuff);
        // Created only while no handler exists; onHide clears it, so the next build after a hide
        // makes a new one for the new dialog.
        if (this.dismissHandler == null) {
            this.dismissHandler = new DialogLifecycleListener(this, dialog);
        }
        return dialog;
    }

    protected abstract AlertDialog configureBuilder(Context context, AlertDialog.Builder builder, AtomicBoolean showAnyStuff);

    /**
     * Calling any of these getters creates the button, so writeParcel will then save it as present
     * even if no text is ever set; it still only shows when its text resolves to something
     * non-empty.
     */
    public final TextSpec getNegativeButton() {
        if (negativeButton == null) {
            negativeButton = new NegativeButton(this);
        }
        return negativeButton.getText();
    }

    public final TextSpec getNeutralButton() {
        if (neutralButton == null) {
            neutralButton = new NeutralButton(this);
        }
        return neutralButton.getText();
    }

    public final TextSpec getPositiveButton() {
        if (positiveButton == null) {
            positiveButton = new PositiveButton(this);
        }
        return positiveButton.getText();
    }

    public final TextSpec getTitle() {
        if (title == null) {
            title = new TextSpec();
        }
        return title;
    }

    @Override
    protected final void onInitDialog(AlertDialog dialog) {
        ViewUtils.applyDialogDefaults(dialog);
    }

    /**
     * The handler's listeners are cleared and the handler dropped before dialog.dismiss() runs, so
     * the next buildDialog creates a fresh handler.
     */
    @Override
    protected void onHide(AlertDialog dialog) {
        super.onHide(dialog);
        if (dismissHandler != null) {
            dismissHandler.clearListeners(dialog);
            dismissHandler = null;
        }
        dialog.dismiss();
    }

    public final ExtensionType setNegativeButton() {
        return setNegativeButton(StringIds.negativeButton);
    }

    public final ExtensionType setNegativeButton(int resId) {
        getNegativeButton().setResId(resId);
        // Unchecked cast, correct only when ExtensionType is the concrete subclass itself.
        return (ExtensionType) this;
    }

    public final ExtensionType setNeutralButton(int resId) {
        getNeutralButton().setResId(resId);
        return (ExtensionType) this;
    }

    public final ExtensionType setPositiveButton() {
        return setPositiveButton(StringIds.positiveButton);
    }

    public final ExtensionType setPositiveButton(int resId) {
        getPositiveButton().setResId(resId);
        return (ExtensionType) this;
    }

    public ExtensionType notCancelable() {
        cancelable = false;
        return (ExtensionType) this;
    }

    public final ExtensionType setTitle(int resId) {
        getTitle().setResId(resId);
        return (ExtensionType) this;
    }

    @Override
    protected void readParcel(android.os.Parcel src, boolean state) {
        super.readParcel(src, state);
        // Fields are read only when state is true; the order is cancelable, title, then positive,
        // negative and neutral, each behind a presence flag, matching writeParcel.
        if (state) {
            cancelable = ParcelUtil.readBoolean(src);
            title = TextSpec.read(src);
            if (ParcelUtil.readBoolean(src)) {
                positiveButton = new PositiveButton(this);
                positiveButton.readFromParcel(src);
            } else {
                // A false flag clears any button that already existed, so the restored dialog
                // holds exactly the saved buttons.
                positiveButton = null;
            }
            if (ParcelUtil.readBoolean(src)) {
                negativeButton = new NegativeButton(this);
                negativeButton.readFromParcel(src);
            } else {
                negativeButton = null;
            }
            if (ParcelUtil.readBoolean(src)) {
                neutralButton = new NeutralButton(this);
                neutralButton.readFromParcel(src);
            } else {
                neutralButton = null;
            }
        }
    }

    @Override
    protected void writeParcel(android.os.Parcel dest, boolean state) {
        super.writeParcel(dest, state);
        if (state) {
            ParcelUtil.writeBoolean(dest, cancelable);
            TextSpec.write(dest, title);
            DialogButton.writeOptional(dest, positiveButton);
            DialogButton.writeOptional(dest, negativeButton);
            DialogButton.writeOptional(dest, neutralButton);
        }
    }

}
