/*
 * Exercises the dialog classes both as dialogs hosted in an activity and as dialogs shown directly
 * in a context. showWithOptions makes the main page start a host for a result; startHost builds
 * that transparent host with the main page as its caller and returns the dialog it shows. result
 * reads the host's result intent after a round trip through a Parcel, and DialogBase.restore
 * rebuilds the dialog from it, so the tests check what a caller would actually receive.
 * showInContext instead reports the result to a listener straight away.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.items.TextItem;
import app.wheel.OptionItem;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import results.ActivityResultData;

@RunWith(RobolectricTestRunner.class)
public final class DialogFrameworkTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Set by startHost and read by result, so a test must call startHost before result.
     */
    private ActivityController<CsReflectedActivity.SimpleActivity.OsLowTransparent> host;

    /** Starts the host that the main page asked for, as the main page's child. */
    private AlertDialog startHost() {
        final Intent intent = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        host = Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.OsLowTransparent.class, intent);
        // The caller is set before setup, so it is in place while the host starts its dialog.
        Shadows.shadowOf(host.get()).setCallingActivity(main.getComponentName());
        host.setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(final AlertDialog dialog, final int button) {
        dialog.getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's result as the main page gets it, through a Parcel. */
    private ActivityResultData result(final int resultCode) {
        // The code is checked first, so a wrong button fails here and not later while the intent
        // is read.
        assertEquals(resultCode, Shadows.shadowOf(host.get()).getResultCode());
        final Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back runs the extras through real
        // marshalling, so anything that cannot be parcelled fails here.
        Shadows.shadowOf(host.get()).getResultIntent().writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed; otherwise createFromParcel would start reading after
        // the written data.
        parcel.setDataPosition(0);
        return ActivityResultData.of(Intent.CREATOR.createFromParcel(parcel));
    }

    private static EditText field(final AlertDialog dialog) {
        // The custom area holds a scroll container whose first child is the column of items; the
        // EditText is the first view of the first item, so these indices follow the tree the
        // dialog builds.
        final ViewGroup scroll = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        return (EditText) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void formDialogKeepsTheTypedTextAndReturnsIt() {
        new ItemDialog().setTitle(R.string.menu_title).setPositiveButton().setNegativeButton()
                .addItem(new TextItem().withText(R.string.mainpage_start)).showWithOptions(main, 7, DialogResult.drPositive);
        EditText field = field(startHost());
        assertEquals("Start", field.getText().toString());
        field.setText("Garden");
        // recreate replaces the host with a new instance, as a configuration change would. The
        // caller is set again on the new instance, and the dialog found afterwards must still hold
        // the typed "Garden".
        host.recreate();
        Shadows.shadowOf(host.get()).setCallingActivity(main.getComponentName());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Garden", field(dialog).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // the closed host's dialog is hidden, so its items are disabled
        assertFalse(field(dialog).isEnabled());
        // The restored dialog's first item, resolved against the main page, gives back the typed
        // text.
        final ItemDialog back = DialogBase.restore(main, result(Activity.RESULT_OK));
        assertEquals("Garden", back.getItemAs(0, TextItem.class).getData().resolve(main));
    }

    @Test
    public void choiceDialogReturnsTheTappedEntry() {
        final SingleChoiceDialog choice = new SingleChoiceDialog();
        choice.setChoices(new OptionItem().setItems("Kitchen", "Garden", "Cellar")).setTitle(R.string.menu_title);
        choice.showWithOptions(main, 8, DialogResult.drPositive);
        final ListView list = startHost().getListView();
        assertEquals("Garden", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // A click on position 1 picks "Garden", and idling lets the host finish with its result.
        list.performItemClick(null, 1, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final BaseChoiceDialog back = DialogBase.restore(main, result(Activity.RESULT_OK));
        assertEquals(1, back.getSelectedIndex());
    }

    @Test
    public void choiceDialogScrollsToTheChosenEntry() {
        final OptionItem rows = new OptionItem().setItems("1", "2", "3", "4", "5", "6", "7", "8", "9");
        rows.select(7);
        final SingleChoiceDialog choice = new SingleChoiceDialog();
        choice.setChoices(rows).setTitle(R.string.menu_title);
        choice.showWithOptions(main, 8, DialogResult.drPositive);
        // select(7) picks the eighth of nine rows, and the shown list must smooth-scroll to that
        // position.
        assertEquals(7, Shadows.shadowOf(startHost().getListView()).getSmoothScrolledPosition());
    }

    @Test
    public void choiceDialogWithoutChoicesSelectsNothingAndCancelReturnsNoDialog() {
        final SingleChoiceDialog choice = new SingleChoiceDialog();
        assertEquals(-1, choice.getSelectedIndex());
        choice.setTitle(R.string.menu_title).setNegativeButton();
        choice.showWithOptions(main, 9, DialogResult.drPositive);
        click(startHost(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button finishes the host with drNegative's code, and restore returns null
        // for that result, so a cancel hands back no dialog.
        assertNull(DialogBase.restore(main, result(DialogResult.drNegative.getCode())));
    }

    @Test
    public void dialogInContextReportsToItsListener() {
        final List<DialogResult> results = new ArrayList<>();
        new ItemDialog().setTitle(R.string.logout).setPositiveButton().setNegativeButton()
                .showInContext(main, (sender, result) -> results.add(result));
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The listener gets drPositive exactly once, and the dialog is dismissed afterwards.
        assertEquals(Collections.singletonList(DialogResult.drPositive), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogInAFinishingContextIsCancelled() {
        final List<DialogResult> results = new ArrayList<>();
        // Finishing the main page first means showInContext shows no dialog and reports drCancel
        // at once.
        main.finish();
        new ItemDialog().setTitle(R.string.logout).setPositiveButton().showInContext(main, (sender, result) -> results.add(result));
        assertEquals(Collections.singletonList(DialogResult.drCancel), results);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
