/*
 * Shows one profile slot's rules as a page that changes with the rules' phase, and lets the user
 * pick, apply or reset a slot and open or create profiles. A page is built only for ProfileSlot
 * connections. On each refresh, refreshContent pulls the phase, texts, chart data and entry list
 * from the ProfileActionModel. The chosen slot lives in slotIndex: the wheel picker writes it,
 * onSaveState and initScreen carry it across recreation, the advance button applies it, and a
 * value of zero or less keeps advance disabled. Results from the wheel and the profile-detail
 * screens return through onScreenResult and trigger a refresh.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import app.action.Model;
import app.action.ProfileActionModel;
import app.action.ProfilePhase;
import app.ui.list.SwitchAdapter;

import de.zentedor.syr.connect.sc.ui.view.UiScProfilesOvView;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import app.util.Bundle2;
import app.util.Casts;
import core.StateBundle;

import java.util.ArrayList;
import java.util.List;

import res.Colors;
import res.Layouts;
import res.Strings;
import res.ViewIds;

import results.ActivityResultData;

import app.model.Connection;
import app.model.ProfileRecord;
import app.screen.ProfileRules;
import app.model.ProfileSlot;

import app.wheel.ResultData;

/**
 * Listens both to its own buttons and to entry picks from the SwitchAdapter list, and forwards
 * each to the model or to another screen.
 */
public final class ProfilesOverviewFragment extends
		BaseFragment<BaseFragment.PageArgs<ProfileSlot>, ProfileActionModel> implements View.OnClickListener, SwitchAdapter.ItemSelectListener
{
	/**
	 * The request codes tell onScreenResult which started screen a result belongs to. The state
	 * key is shared with the restore step in initScreen.
	 */
	private static final int ARG_STATE_KEY = ViewIds.STATE_KEY,
			REQUEST_TARIFF_LIST = 2, REQUEST_TARIFF_DETAILS = 3;

	/* view references */	
	private View phaseOneView, phaseTwoView, phaseThreeView, advanceButton, resetButton, createProfileButton;
	private TextView changeButton, statusText, hintText, valueText, amountText, limitText, balanceText, 
			feeText, totalText;
	private RecyclerView entriesList;
	
	/* state */
	private int slotIndex=0;


	private static final void showNoticeDialog(final Context context)
	{
		new ItemDialog().setTitle(Strings.NOTICE_ID).
				setHeaderResId(Strings.NOTICE_DETAILS).setPositiveButton().dismissFrom(context);
	}
	private static final PageArgs<?> newPageArgs(final ProfileSlot connection)
	{
		return new PageArgs<>(connection,
				ProfilesOverviewFragment.class);
	}
	/**
	 * Returns null when the connection is anything but a ProfileSlot, after showing the notice
	 * dialog, so callers must handle a missing page.
	 */
	public static final PageArgs<?> createPageForState(final Context context,
			final Connection connection)
	{
		PageArgs<?> args=null;
		if (connection instanceof ProfileSlot)
			args=newPageArgs((ProfileSlot)connection);
		else
			showNoticeDialog(context);
		return args;
	}
	/**
	 * Opens the profile details screen for the given profile under REQUEST_TARIFF_DETAILS. Nothing
	 * happens while there is no model.
	 */
	private final void updateOverview(final ProfileRecord profile, final boolean fromCreate)
	{
		final ProfileActionModel model=getModel();
		if (model!=null)
		{
			final boolean editable=model.isEditable();
			// The flag after the profile is true when the page is editable and the rules call this
			// profile current; otherwise it is fromCreate. For example, a new profile from the
			// create button gets true, while a non-current profile picked from the list gets
			// false.
			UiScProfilesOvView.startProfileActivity(getActivity(),
					REQUEST_TARIFF_DETAILS, profile, editable&&model.getRules().isCurrent(profile)?true:fromCreate,
					model.getDetails(), this.getArgs().item,
					editable, false);
		}
	}


	/* BaseFragment methods */
	@Override
	protected final boolean onScreenResult(final int request, final int result, final ActivityResultData data)
	{
		// Returns true for the two handled request codes; any other code goes to the base class.
		switch (request)
		{
			case REQUEST_TARIFF_LIST:
				if (result==Activity.RESULT_OK)
				{
					final ResultData resultData=CsWheelViewActivity2.getResult(data);
					if (resultData!=null)
					{
						// Only the first wheel's value is read. It is turned back into a slot
						// index with fromWheelValue, the counterpart of the toWheelValue call used
						// when the wheel is opened in onClick.
						this.slotIndex=ProfileRules.fromWheelValue(resultData.getWheel(0));
						this.refresh(false);
					}
				}
				break;
			case REQUEST_TARIFF_DETAILS:
				final ProfileActionModel model=this.getModel();
				if (model!=null)
				{
					// Runs whatever the result code is. isSelectable inspects the code together
					// with the data and details, and only a true answer refreshes.
					if (UiScProfilesOvView.isSelectable(getActivity(),
								result, data, model.getDetails()))
						this.refresh(true);
				}
				break;
			default:
				return super.onScreenResult(request, result, data);
		}
		return true;
	}
	@Override
	final int getViewMode()
	{
		return 1;
	}
	@Override
	protected final void onSaveState(final StateBundle bundle)
	{
		super.onSaveState(bundle);
		// initScreen reads this back under the same key before the layout is set, so a recreated
		// page keeps the chosen slot.
		bundle.putInt(ARG_STATE_KEY, this.slotIndex);
	}


	/* View.OnClickListener interface */
	@Override
	public final void onClick(final View view)
	{
		if (view!=null)
		{
			// Advance and reset fall through to the shared refresh at the end. Change and create
			// return early because they only open other screens.
			if (view==this.advanceButton)
			{
				final ProfileActionModel model=getModel();
				// With no model, or when applySlot refuses the slot, stay on this page; only a
				// successful apply reaches refresh(true) below.
				if (model==null||!model.getRules().applySlot(this.slotIndex)) return;
			}
			else if (view==this.resetButton)
			{
				final ProfileActionModel model=getModel();
				// Applies slot 0 directly and leaves slotIndex untouched, so the next refresh
				// still shows the previously chosen slot on the change button.
				if (model==null||!model.getRules().applySlot(0)) return;
			}
			else if (view==this.changeButton)
			{
				// Opens the wheel preset to the current slot; the choice comes back under
				// REQUEST_TARIFF_LIST.
				startWheel(REQUEST_TARIFF_LIST, ProfileRules.toWheelValue(this.slotIndex), Strings.CHOOSE_TITLE);
				return;
			}
			else if (view==this.createProfileButton)
			{
				final ProfileActionModel model=getModel();
				if (model!=null)
				{
					final ProfileRecord newProfile=model.getDetails().createProfile(getContext());
					// A null result from createProfile is reported with a long error toast, and no
					// details screen opens.
					if (newProfile==null)
					{
						ViewUtils.showToast(getActivity(), Strings.ERROR_ID,
								Toast.LENGTH_LONG);
						return;
					}
					// Passing true gives the details screen a true flag whether or not the new
					// profile is current.
					this.updateOverview(newProfile, true);
				}
				return;
			}
			else return;
			this.refresh(true);	// advance or reset was applied
		}
	}
	

	/* ItemSelectListener interface */
	@Override
	public final void onItemChosen(final ProfileRecord profile)
	{
		this.updateOverview(profile, false);
	}


	/* BaseFragment methods */
	@Override
	final ProfileActionModel toStateType(final Model model)
	{
		return Casts.cast(model, ProfileActionModel.class);
	}
	@Override
	protected final void initScreen(final Bundle2 savedInstanceState, final PageArgs<ProfileSlot> args)
	{
		super.initScreen(savedInstanceState, args);
		
		// obtain view references
		if (savedInstanceState!=null)
			this.slotIndex=savedInstanceState.getInt(ARG_STATE_KEY);
		// On a fresh start slotIndex stays 0, which refreshContent treats as no slot chosen.
		setContentLayout(Layouts.PROFILES_OVERVIEW);
		// The title view is used only here, to show the slot's title, so it is not kept in a
		// field.
		final TextView workingStateTitle=(TextView)findView(ViewIds.WORKING_STATE_TITLE_ID);
		this.phaseOneView=findView(ViewIds.PROFILE_ID);
		this.phaseTwoView=findView(ViewIds.CHOOSING_ID);
		this.phaseThreeView=findView(ViewIds.CONFIRMATION_ID);
		this.advanceButton=findView(ViewIds.ADVANCE_ID);
		this.resetButton=findView(ViewIds.RESET_ID);
		this.createProfileButton=findView(ViewIds.NOPROFILE_ID);
		this.changeButton=(TextView)findView(ViewIds.CHANGE_ID);
		this.statusText=(TextView)findView(ViewIds.REASON_TITLE_ID);
		this.hintText=(TextView)findView(ViewIds.HINT_1_ID);
		this.valueText=(TextView)findView(ViewIds.VALUE_BASE_ID);
		this.amountText=(TextView)findView(ViewIds.AMOUNT_ID);
		this.limitText=(TextView)findView(ViewIds.LIMIT_ID);
		this.balanceText=(TextView)findView(ViewIds.VALUE_CHOICE_ID);
		this.feeText=(TextView)findView(ViewIds.FEE_MD_ID);
		this.totalText=(TextView)findView(ViewIds.TAX_ID);
		this.entriesList=(RecyclerView)findView(ViewIds.LIST_ID);
		
		// adjust view titles
		ViewUtils.setText(workingStateTitle, args.item.getTitle(getContext()));
		
		// apply content view behaviour
		ViewUtils.setClickListeners(this, this.advanceButton, this.resetButton, this.changeButton,
				this.createProfileButton);
	}
	@SuppressWarnings("unchecked")
	@Override
	final void refreshContent(final ProfileActionModel model, boolean active)
	{
		final Context context=getContext();
		
		// determine profile state
		ViewUtils.setEnabled(active, this.changeButton, this.resetButton);
		final ProfileRules rules=model.getRules();
		final ProfilePhase phase=rules.getPhase();
		// At most one phase view is visible; a phase other than these three hides all of them.
		ViewUtils.setVisible(this.phaseOneView, phase==ProfilePhase.slpPhaseOne);
		ViewUtils.setVisible(this.phaseTwoView, phase==ProfilePhase.slpPhaseTwo);
		final boolean phaseThree=phase==ProfilePhase.slpPhaseThree;
		ViewUtils.setVisible(this.phaseThreeView, phaseThree);
		
		// display profile
		final ProfileRecord.Details details=model.getDetails();
		ViewUtils.setText(this.statusText, details.getState().getLabel());
		final int hintText;
		switch (phase)
		{
			case slpPhaseTwo:
				{
					hintText=Strings.HINT_2_ID;

					// The chart is looked up on every refresh and filled only in phase two. If the
					// layout has no chart view, this step is skipped.
					final PieChart chart=(PieChart)findView(ViewIds.CHART_ID);
					if (chart!=null)
					{
						final List<PieEntry> sourceSlices=rules.getChartEntries();
						final PieDataSet chartEntries=new PieDataSet(sourceSlices, null);
						chartEntries.setSliceSpace(0.0F);
						// The data set's own colour list is cleared and reused, or replaced when
						// absent, so it ends up holding just the two chart colours.
						List<Integer> colors=chartEntries.getColors();
						if (colors==null)
							colors=new ArrayList<>();
						else
							colors.clear();
						colors.add(ViewUtils.getColor(context, Colors.CHART_PRIMARY));
						colors.add(ViewUtils.getColor(context, Colors.CHART_SECONDARY));
						chartEntries.setColors(colors);
						chartEntries.setHighlightEnabled(false);
						chartEntries.setDrawValues(false);
						// Highlighting, values, labels, legend, hole, rotation and touch are all
						// switched off, which leaves a flat, static pie.
						chartEntries.setSelectionShift(0.0F);
						final PieData chartData=new PieData(chartEntries);
						chart.setHoleRadius(0.0F);
						chart.setTransparentCircleRadius(0.0F);
						chart.setDrawEntryLabels(false);
						chart.getLegend().setEnabled(false);
						chart.setRotationEnabled(false);
						chart.setDescription(null);
						chart.setTouchEnabled(false);
						chart.setData(chartData);
						chart.invalidate();
					}
				}
				break;
			case slpPhaseThree:
				hintText=Strings.HINT_3_ID;
				break;
			default:
				// Any phase other than two or three, phase one included, gets the first hint.
				hintText=Strings.HINT_1_ID;
				break;
		}
		ViewUtils.setTextRes(this.hintText, hintText);
		ViewUtils.setText(this.valueText, rules.getValueText(context, true));
		ViewUtils.setText(
			this.amountText, rules.getAmountText(context, true));
		ViewUtils.setText(
			this.limitText, rules.getLimitText(context, true));
		ViewUtils.setText(
			this.balanceText, rules.getBalanceText(context));
		ViewUtils.setText(this.feeText, rules.getFeeText(context));
		ViewUtils.setText(this.totalText, rules.getTotalText(context));
		ViewUtils.setVisible(this.createProfileButton, active&&details.canCreate());
		// A new SwitchAdapter is set on each refresh, with this fragment receiving onItemChosen.
		this.entriesList.setAdapter(new SwitchAdapter(this, details, active));
		
		// adapt action buttons
		if(this.slotIndex<=0)
		{
			// With no slot chosen (zero or less), advance stays disabled even on an active page,
			// and the change button shows the choice prompt instead of a slot.
			active=false;
			ViewUtils.setTextRes(this.changeButton, Strings.OVERVIEW_CHOICE_ID);
		}
		else
			ViewUtils.setText(this.changeButton, ProfileRules.formatSlot(context, this.slotIndex));
		ViewUtils.setEnabled(active, this.advanceButton);
	}
}
