/*
 * A page item, hosted by SimpleActivity, that shows one wheel column for each unlocked option of
 * the ResultData passed in the intent. Turning a wheel makes that option select the new index,
 * changing the same ResultData object in place. OK puts that object into the result with RESULT_OK
 * and finishes; Cancel only finishes, so the caller gets no data and getResult returns null.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.adapter.WheelTextAdapter;
import app.util.Casts;
import app.wheel.OptionItem;
import app.wheel.ResultData;

import core.Arguments;

import de.zentedor.rwc.connect.R;

import results.ActivityResultData;

import app.util.Bundle2;

/**
 * The wheel page, started for a result with its wheel data: one titled wheel per option list that
 * is not locked. OK gives back the data with the options turned to; Cancel gives nothing back.
 */
public final class CsWheelViewActivity2 extends ReflectedActivityBase implements View.OnClickListener {
    private static final String DATA = "wheel.data";

    private ResultData data = null;

    public static final void start(final Activity activity, final int requestCode, final ResultData data) {
        // The data travels as an intent extra under DATA, next to the item class name.
        activity.startActivityForResult(CsReflectedActivity.createTransaction(activity, CsReflectedActivity.SimpleActivity.class, CsWheelViewActivity2.class).put(DATA, data).getIntent(), requestCode);
    }

    /** The wheel data of an OK result; null without one. */
    public static final ResultData getResult(final ActivityResultData result) {
        // Reads the DATA key that onClick writes into the result.
        return result == null ? null : Casts.cast(result.get(DATA), ResultData.class);
    }

    @Override
    protected void onCreateItem(final Bundle2 savedInstanceState) {
        final Bundle2 input = getInputBundle();
        input.attachContext(getContext());
        this.data = input.toBundle().getParcelable(DATA);
        setContentLayout(R.layout.wheel_page);
        final LinearLayout wheels = findView(R.id.wheel_columns);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < this.data.size(); i++) {
            final OptionItem option = this.data.getWheel(i);
            // Locked options get no column but stay in the data and go back unchanged.
            if (option.isLocked()) continue;
            // The wheel's index goes through Arguments.wrap with the option's item count before
            // the option selects it.
            final WheelTextAdapter.OnChangeListener listener = (wheel, index) -> option.select(Arguments.wrap(index, option.getItemCount()));
            final PageLayout page = new PageLayout(getContext(), inflater, listener, R.layout.wheel_column, R.id.wheel_title, R.id.wheel_container, 5, option.getSelectedIndex(), option);
            // Width 0 and weight 1 give each column an equal share of the row.
            wheels.addView(page.getRoot(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        ViewUtils.setClickListeners(this, findView(R.id.wheel_ok), findView(R.id.wheel_cancel));
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.wheel_ok) {
            final ActivityResultData result = ActivityResultData.create();
            result.put(DATA, this.data);
            // The whole data goes back, changed only where a wheel was turned.
            getActivity().setResult(Activity.RESULT_OK, result.getIntent());
        }
        // Both buttons close the page; with Cancel no result is set.
        finish();
    }
}
