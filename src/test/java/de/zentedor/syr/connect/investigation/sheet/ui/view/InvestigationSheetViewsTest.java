/*
 * Checks three form views of the inspection sheet, each placed from the example controls layout in
 * a running main activity: a counter with plus and minus buttons, a decimal amount with the same
 * buttons, and a contact form that copies to and from a record. A value-change listener returns
 * the value the view keeps. The tests count calls to show that writing that answer back into the
 * text field does not call the listener again.
 */
package de.zentedor.syr.connect.investigation.sheet.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import data.ContactRecord;
import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public final class InvestigationSheetViewsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private <V extends View> V placed(final int id) {
        // Sets the layout again on each call, so the view comes from a fresh inflation.
        activity.setContentView(R.layout.controls_example);
        return activity.findViewById(id);
    }

    @Test
    public void counterStepsByOneAndTakesTheListenersAnswer() {
        final UiInvShTappingElementView counter = placed(R.id.example_tapping);
        counter.findViewById(R.id.btn_plus).performClick();
        counter.findViewById(R.id.btn_plus).performClick();
        counter.findViewById(R.id.btn_minus).performClick();
        // Two steps up and one down from 0 give 1.
        assertEquals("1", counter.editText.getText().toString());
        // the listener keeps the count at 0 or more; typing gives the same rule
        final int[] calls = {0};
        counter.setOnValueChangedListener((view, value) -> { calls[0]++; return Math.max(0, value); });
        counter.findViewById(R.id.btn_minus).performClick();
        counter.findViewById(R.id.btn_minus).performClick();
        // From 1, the first minus gives 0 and the second gives -1, which the listener turns into
        // 0.
        assertEquals("0", counter.editText.getText().toString());
        counter.editText.setText("-5");
        assertEquals("0", counter.editText.getText().toString());
        // Two clicks and one typed value make three calls; writing the answer back adds none.
        assertEquals(3, calls[0]);
    }

    @Test
    public void decimalAmountStepsByOneAndTypingDoesNotLoop() {
        final UiInvShBuildingDetailsSelectorView amount = placed(R.id.example_amount);
        assertEquals("0.0", amount.amountEdit.getText().toString());
        amount.findViewById(R.id.btn_plus).performClick();
        assertEquals("1.0", amount.amountEdit.getText().toString());
        // without a double listener the int listener answers, and its answer replaces the typed value
        final int[] calls = {0};
        amount.setOnValueChangedListener((view, value) -> { calls[0]++; return value * 10; });
        // The int listener receives 2 for the typed 2,4, since its answer of 20 shows as 20.0.
        amount.amountEdit.setText("2,4");
        assertEquals("20.0", amount.amountEdit.getText().toString());
        // A single call: setting 20.0 into the field did not start another round.
        assertEquals(1, calls[0]);
    }

    @Test
    public void contactFormCopiesItsFieldsToARecordAndBack() {
        final UiInvShContactPersonView form = placed(R.id.example_contact);
        final ContactRecord record = new ContactRecord();
        record.setName("Ada Berg");
        record.setStreet("Lindenweg");
        record.setHouseNumber("4a");
        record.setPhone("0301234");
        record.setFax("0301235");
        record.setEmail("ada@example.org");
        record.setAddressSuffix("rear building");
        record.setZipCode("10115");
        record.setCity("Berlin");
        form.fillFromRecord(record);
        final ContactRecord copy = new ContactRecord();
        form.copyToRecord(copy);
        // The round trip through the form keeps all nine fields.
        assertEquals("Ada Berg|Lindenweg|4a|0301234|0301235|ada@example.org|rear building|10115|Berlin", String.join("|", copy.getName(), copy.getStreet(),
                copy.getHouseNumber(), copy.getPhone(), copy.getFax(), copy.getEmail(), copy.getAddressSuffix(), copy.getZipCode(), copy.getCity()));
        // a blank field gives no value
        ((android.widget.TextView) form.findViewById(R.id.et_inv_sh_contact_person_city)).setText("  ");
        form.copyToRecord(copy);
        // Whitespace-only text counts as blank and is stored as null.
        assertNull(copy.getCity());
    }
}
