/*
 * Shows a searchable list of a category's entries and keeps it filtered as the user types. A
 * background loader fetches the category, display state and optional preselected entry, and
 * onResult then builds the list adapter and applies any selection, blocked or refresh handling.
 * Each text change or search action calls startSearch, which runs or replaces one registered
 * filter task. That task tags its result with a version from SearchState, so onTaskFinished and
 * applySearchResult show only the newest search. SearchArgs arrive in the launch intent, and
 * SearchState, the loader and the running task are carried across recreation.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.UiSubpageLayout;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.LoadingLayout;
import de.zentedor.tools.ui.CsRecyclerViewLinear;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.ViewUtils;

import app.ui.list.AttachmentListAdapter;
import attachment.AttachmentRef;
import results.ActivityResultData;
import base.Analytics;
import base.Launchers;
import call.Calls;
import category.Category;
import app.util.Bundle2;
import app.util.Casts;
import core.Flags;
import core.Log;
import app.util.Pair2;
import core.ParcelUtil;
import core.StateBundle;
import core.ThreadSafeContext;
import core.Transaction;
import core.Triple;
import dialog.AttachmentScanner;
import dialog.MessageDialog;
import display.DisplayState;
import entry.Entry;
import entry.EntryInfo;
import error.RequestException;
import lang.LoadContext;
import util.PipeUtils;
import util.StringUtils;
import callbacks.TaskListener;
import pipeline.ParamCallable;
import pipeline.Pipeline;
import query.CategoryQuery;
import b6.LoginState;
import request.Request;
import res.Ids;
import res.Strings;
import res.ViewIds;
import app.session.SessionAccess;
import settings.Settings;
import app.subpage2.SubpageActivity;
import task.Task;
import common.TaskContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Registers itself as the text watcher, click, focus and editor listener, as the loader's result
 * and error callback, and as the listener of the filter task.
 */
public final class SearchSubpageActivityItem
	extends UiReflectedSubpageActivityItem
	implements
		View.OnClickListener,
		TextView.OnEditorActionListener,
		TextWatcher,
		View.OnFocusChangeListener,
		TaskListener.ResultCallback<SearchSubpageActivityItem.SearchResult>,
		LoadingLayout.ViewLoadingCallback.ErrorHandler,
		TaskListener<Task<?, Pair2<Long, List<Entry>>>> {
	/**
	 * Launch parameters: three flag bits plus a category and a selection kept in a lazily created
	 * Bundle, which is the only payload written to a Parcel.
	 */
	public static final class SearchArgs
		extends Launchers.Launcher
		implements
			Parcelable {
		public SearchArgs() {}

		/**
		 * Bit values 1, 2 and 4 are distinct, so the flags can be combined in one int and tested
		 * independently.
		 */
		private static final int FLAG_SELECTED = 1;
		private static final int FLAG_REFRESH = 2;
		private static final int FLAG_STICKY = 4;

		private int flags = 0;

		private Bundle bundle = null;
		/**
		 * Built lazily by getSelection from the bundle, because the reference itself is not
		 * parceled.
		 */
		private AtomicReference<AttachmentRef> selectionRef;
		private AtomicReference<Category> categoryRef = null;

		private boolean isSticky() {
			return Flags.isSet(flags , FLAG_STICKY);
		}

		/**
		 * Builder-style markers; each only ORs in a bit, so calling one twice changes nothing.
		 */
		public final SearchArgs markSticky() {
			flags |= FLAG_STICKY;
			return this;
		}

		private void createBundle() {
			bundle = new Bundle(SearchArgs.class.getClassLoader());
		}

		public final SearchArgs markRefreshing() {
			flags |= FLAG_REFRESH;
			return this;
		}

		final boolean isRefreshing() {
			return Flags.isSet(flags , FLAG_REFRESH);
		}

		public final SearchArgs markChanged() {
			flags |= FLAG_SELECTED;
			return this;
		}

		final boolean isChanged() {
			return Flags.isSet(flags , FLAG_SELECTED);
		}

		/**
		 * Updates a reference that getCategory has already created, then mirrors the value into
		 * the bundle under key "s". A null category never creates a bundle, so getCategory later
		 * returns null from the empty state.
		 */
		public final SearchArgs setCategory(Category category) {
			if (categoryRef != null) categoryRef.set(category);
			if (bundle == null && category != null) createBundle();
			if (bundle != null) bundle.putParcelable("s" , category);
			return this;
		}

		/**
		 * The first call builds the reference from the bundle, or from null when no bundle exists.
		 * Later calls read only the reference, so the bundle is consulted once.
		 */
		final Category getCategory() {
			if (categoryRef == null) {
				Category category = null;
				if (bundle != null) category = bundle.getParcelable("s");
				categoryRef = new AtomicReference<>(category);
			};
			return categoryRef.get();
		}

		/**
		 * Same pattern as setCategory, using key "d" for the selection.
		 */
		public final SearchArgs setSelection(AttachmentRef selection) {
			if (selectionRef != null) selectionRef.set(selection);
			if (bundle == null && selection != null) createBundle();
			if (bundle != null) {
				bundle.putParcelable("d" , selection);
			};
			return this;
		}

		final AttachmentRef getSelection() {
			if (selectionRef == null) {
				AttachmentRef selection = null;
				if (bundle != null) selection = bundle.getParcelable("d");
				this.selectionRef = new AtomicReference<>(selection);
			}
			return selectionRef.get();
		}

		/**
		 * Puts these args into the intent under ARGS_KEY, where onCreateItem reads them back. Only
		 * sticky args add the flag extra.
		 */
		@Override
		public final Transaction build(Context context) {
			Transaction intent = createIntent(context , SearchSubpageActivityItem.class);
			intent.putParcelable(ARGS_KEY , this);
			if (isSticky()) setFlagExtra(intent);
			return intent;
		}

		//***************************************************
		//*****                                         *****
		//*****    P a r c e l a b l e                  *****
		//*****                                         *****
		//***************************************************

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel dest , int flags) {
			// Writes only flags and the bundle; the constructor below must read them in the same
			// order.
			ParcelUtil.writeInt(dest , this.flags);
			ParcelUtil.writeParcelable(dest , bundle);
		}

		public static final Parcelable.Creator<SearchArgs> CREATOR =
			new Parcelable.Creator<SearchArgs>() {

				@Override
				public final SearchArgs createFromParcel(Parcel source) {
					return new SearchArgs(source);
				}

				@Override
				public final SearchArgs[] newArray(int size) {
					return new SearchArgs[size];
				}
			};

			private SearchArgs(Parcel source) {
				flags = ParcelUtil.readInt(source);
				bundle = ParcelUtil.readParcelable(source , Bundle.CREATOR);
				// Sets the class loader so the Parcelable category and selection inside the bundle
				// can be unmarshalled.
				if (bundle != null) bundle.setClassLoader(SearchArgs.class.getClassLoader());
			}
	}

	/**
	 * Immutable output of the loader. The Settings argument is accepted but not kept.
	 */
	static final class SearchResult {
		final Category category;
		final DisplayState displayState;
		final Pair2<Entry , AttachmentRef> selection;

		SearchResult(
			Settings settings ,
			Category category ,
			DisplayState displayState ,
			Pair2<Entry , AttachmentRef> selection
		) {
			this.category = category;
			this.displayState = displayState;
			this.selection = selection;
		}
	}

	/**
	 * Binds the request to the load function, so the loader calls loadSearchResult(context,
	 * request) on its own thread.
	 */
	private static final ParamCallable<LoadContext , SearchResult , SearchRequest> createLoadingTask(
		SearchRequest request) {
		return new ParamCallable<>(createLoadFunction() , request);
	}

	private static final Task.Loader<?, SearchResult> createSearchLoader(
		SearchRequest request) {
		return Task.Loader.create(createLoadingTask(request));
	}

	/**
	 * Wraps one filter run as a pipeline stage; data holds the version, the search text and the
	 * unfiltered entries.
	 */
	private static final Pipeline.Stage<Pair2<Long , List<Entry>>> createSearchTask(
		Triple<Long, String, List<Entry>> data) {
		return new Pipeline.Stage<>(
			new ParamCallable<>(createSearchFunction() , data));
	}

	/**
	 * This class stores parameters for use by the loading task.
	 */
	private static final class SearchRequest {
		private SearchRequest(
			ThreadSafeContext threadContext ,
			SearchArgs args ,
			boolean hasSelection
			) {
			this.threadContext = threadContext;
			this.args = args;
			this.hasSelection = hasSelection;
		}

		final ThreadSafeContext threadContext;
		/** search parameters of the activity */
		final SearchArgs args;
		/** use the selection given in the args? */
		final boolean hasSelection;
	}

	/**
	 * Page state that survives recreation: load, refresh and auto-select flags, paging state, and
	 * the version of the latest search.
	 */
	private static final class SearchState
		implements
			Parcelable {

		private static final int STATE_LOADED = 1;
		private static final int STATE_REFRESH = 4;
		private static final int STATE_AUTO_SELECT = 2;

		/**
		 * Starts at MAX_VALUE, so the first nextVersion wraps to Long.MIN_VALUE. The next call
		 * returns MIN_VALUE + 1, and so on.
		 */
		private long version = Long.MAX_VALUE;
		private int flags = 0;
		Request.PagingState pagingState;

		void clearFlag(int flag) {
			flags &= ~flag;
		}

		void setFlag(int flag) {
			flags |= flag;
		}

		/**
		 * Synchronized with matchesVersion because search tasks read the version from other
		 * threads.
		 */
		long nextVersion() {
			synchronized (this) {
				if (version == Long.MAX_VALUE)
					version = Long.MIN_VALUE;
				else
					version += 1L;
				return version;
			}
		}

		/**
		 * Returns the previous value of the flag and sets it as a side effect. Callers use it to
		 * do something only the first time, for example showing the blocked dialog once.
		 */
		boolean checkAndSetFlag(int flag) {
			boolean set = hasFlag(flag);
			if (!set) setFlag(flag);
			return set;
		}

		boolean hasFlag(int flag) {
			return Flags.isSet(flags , flag);
		}

		/**
		 * True only for the most recently issued version, so results from replaced searches are
		 * ignored.
		 */
		boolean matchesVersion(long otherVersion) {
			synchronized (this) {
				return otherVersion == version;
			}
		}

		//**************************************************
		//*****  P a r c e l a b l e     S u p p o r t *****
		//**************************************************

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel dest , int flags) {
			ParcelUtil.writeInt(dest , this.flags);
			// Order is flags, paging state, version; SearchState(Parcel) reads in exactly this
			// order.
			pagingState.writeTo(dest);
			ParcelUtil.writeLong(dest , version);
		}

		public static final Creator<SearchState> CREATOR = new Creator<SearchState>() {

			@Override
			public final SearchState createFromParcel(Parcel source) {
				return new SearchState(source);
			}

			@Override
			public final SearchState[] newArray(int size) {
				return new SearchState[size];
			}
		};

		SearchState() {
			pagingState = new Request.PagingState();
		}

		private SearchState(Parcel source) {
			flags = ParcelUtil.readInt(source);
			pagingState = new Request.PagingState(source);
			version = ParcelUtil.readLong(source);
		}
	}

	/**
	 * Keys under which the args, the state and the two registered tasks are stored and looked up
	 * again after recreation.
	 */
	private static final int ARGS_KEY = ViewIds.args_key;
	private static final int STATE_KEY = ViewIds.state_key;
	private static final int TASK_KEY = ViewIds.task_key;
	private static final int LOADER_KEY = ViewIds.loader_key;
	// Attributes *******************************************

	/** All search parameters */
	private SearchArgs args;
	/** contains state of this Activity */
	private SearchState state;

	private EditText searchInput; // ------- Search text
	private View searchIcon; // ------------- focuses the search text

	private View clearButton; //------- Clear search text

	private View selectButton; //-------- start attachment scanner

	private View toggleView; // ------------ activate filter view
	private TextView countView; // ---------- entry count
	private View infoButton; // -------- show info about the category

	private CsRecyclerViewLinear resultList;

	private Task.Loader<?, SearchResult> searchLoader;

	/**
	 * The single registered filter task. A newer search replaces its stage instead of registering
	 * a second task.
	 */
	private Task<Pipeline.Stage<Pair2<Long , List<Entry>>> , Pair2<Long , List<Entry>>> searchTask = null;

	/**
	 * Adapter containing the list of search results if available
	 */
	private AttachmentListAdapter resultAdapter = null;

	private UiSubpageLayout subpageLayout;

	// *****************************************************************
	// ** search task
	// *****************************************************************

	private static final Calls.Call<TaskContext , Pair2<Long , List<Entry>> , Triple<Long , String , List<Entry>>>
		createSearchFunction() {
		// Adapts runSearch to the Calls.Call shape expected by ParamCallable.
		return ((context , data) -> runSearch(context , data));
	}

	private static final Calls.Call<LoadContext , SearchResult ,
	SearchRequest> createLoadFunction() {
		return (context , request) -> loadSearchResult(context , request);
	}

	/**
	 * Filters a copy of the given entries by the search text and tags the result with the
	 * version of the request.
	 */
	private static Pair2<Long , List<Entry>> runSearch(
		TaskContext threadContext ,
		Triple<Long , String , List<Entry>> data
		) throws InterruptedException {
		// create result object using old entries
		List<Entry> result = new ArrayList<>(data.third);
		// search and sort new result
		Entry.filter(threadContext , result , data.second);
		// Stops here if the task was interrupted, so a replaced search produces no result.
		TaskContext.Interrupts.check(threadContext);

		return new Pair2<>(data.first , result);
	}

	/**
	 * Load the category, the display state and the selected entry needed by this page.
	 */
	private static SearchResult loadSearchResult(
		LoadContext threadContext ,
		SearchRequest request
		) throws InterruptedException , RequestException {
		// collect all parameters needed
		Settings settings = SessionAccess.getSettings(request.threadContext);
		TaskContext.Interrupts.check(threadContext);
		LoginState accountService = LoginState.of(request.threadContext);
		TaskContext.Interrupts.check(threadContext);
		Category category;
		// The category from the args is used only when hasSelection is true, that is, before the
		// page has loaded once.
		if (request.hasSelection) {
			category = request.args.getCategory();
			TaskContext.Interrupts.check(threadContext);
		} else {
			category = null;
		}

		// Falls back to querying the category through the default folder and filter of the login
		// state, either when no preselected category exists or after the first load.
		if (category == null) {
			CategoryQuery search = new CategoryQuery(request.threadContext);
			search.init(request.threadContext);
			search.getOptions().setFolder(accountService.getDefaults().getFolder())
				.setFilter(accountService.getDefaults().getFilter(request.threadContext));
			category = Calls.Executor
				.execute(threadContext , new Request<>(search , Category.class)
					.setLabel(Ids.category_request).build(request.threadContext));
		}
		TaskContext.Interrupts.check(threadContext);

		DisplayState displayState = DisplayState
			.get(request.threadContext);
		TaskContext.Interrupts.check(threadContext);

		Pair2<Entry , AttachmentRef> selection = null;

		// The selection is resolved only if its key matches an entry in the loaded category.
		// Otherwise selection stays null and nothing is opened.
		if (request.hasSelection) {
			AttachmentRef attachment = request.args.getSelection();
			Entry entry = null;
			if (attachment != null) {
				entry = category.getEntries().find(
					threadContext ,
					attachment.getKey());
				TaskContext.Interrupts.check(threadContext);
			}
			if (entry != null) selection = new Pair2<>(entry , attachment);
		}
		return new SearchResult(settings , category , displayState , selection);
	}

	// ***************************************************
	// ** methods
	// ***************************************************

	/**
	 * Copy all params to the search task. Create and schedule new task if needed.
	 */
	private final void startSearch(final String search) {
		// Nothing is filtered until onResult has created the adapter.
		if (resultAdapter == null) return;
		// get current list
		SearchResult result = searchLoader.getResultIfReady();
		// The unfiltered entries come from the loader's result. Before that result is ready, list
		// is null and the empty branch below applies.
		List<Entry> list = (result == null) ? null :
			result.category.getEntries().toList();
		synchronized (this) {
			// give up if there is no data or no search text available
			if (PipeUtils.isEmpty(list) || !StringUtils.hasText(search)) {
				// With empty text or no entries, any running search is dropped and the full list
				// is shown again. If no task exists, the adapter keeps what it has.
				if (searchTask != null) {
					unregisterTask(TASK_KEY);
					searchTask = null;
					// show the unfiltered list
					resultAdapter.setItems(list , true);
				}
				return;
			}
			// is there already a running task? make sure that it is up-to-date
			boolean run = (searchTask == null) || !StringUtils.isEqual(
				search , getSearchRefs(searchTask).first.get());
			// if not start new request
			if (run) {
				// create search Request
				Pipeline.Stage<Pair2<Long , List<Entry>>> searchTask = createSearchTask(
					new Triple<>(state.nextVersion() , search , list));

				Pair2<AtomicReference<String> , AtomicReference<List<Entry>>> refs;
				// if no previous search in action register new task
				if (this.searchTask == null) {
					// The first search registers the task under TASK_KEY so that onCreateItem can
					// pick it up again after recreation.
					this.searchTask = registerTask(
						TASK_KEY ,
						Task.of(searchTask));
					refs = getSearchRefs(this.searchTask);
					// otherwise replace current tasks
				} else {
					refs = getSearchRefs(this.searchTask);
					// Later searches reuse the task and its tag refs, replacing only the stage.
					this.searchTask.replace(searchTask);
				}

				synchronized (this) {
					// Recording the text here lets the comparison above detect a repeated search.
					refs.first.set(search);
				}
				// Listener is added after every run, in both the register and the replace branch.
				this.searchTask.addListener(this);
			} else if (Log.enabled) {
				Log.debug(this , "currently searching for \"" + search + "\"");
			}
		}
	}

	/**
	 * Get or create references used by given task
	 * 
	 * @param task
	 * @return a {@link Pair2} object containing used search text and result list used for it
	 */
	private static final Pair2<AtomicReference<String> , AtomicReference<List<Entry>>>
		getSearchRefs(
		Task<?, ?> task
		) {
		// Locks the task so that two callers cannot create two different tag pairs.
		synchronized (task) {
			Pair2<AtomicReference<String> , AtomicReference<List<Entry>>> refs =
				task.getTag(Pair2.class);
			//@formatter:off  
			AtomicReference<String> search = (refs == null)
				? null
				: Casts.cast(
					refs.first ,
					AtomicReference.class);
			AtomicReference<List<Entry>> list = (refs == null)
				? null
				: Casts.cast(
					refs.second ,
					AtomicReference.class);
			//@formatter:on
			if ((search != null) && (list != null)) {
				return refs;
			}
			// 	store both result string and result list in one container
			refs = new Pair2<AtomicReference<String> , AtomicReference<List<Entry>>>(
				new AtomicReference<String>() ,
				new AtomicReference<List<Entry>>());
			//@formatter:off
			task.setTag(
				refs
			);
			//@formatter:on
			return refs;
		}
	}

	/**
	 * Hides the icon whenever text is present. With empty text it is shown when the input has no
	 * focus, or when hints are disabled. For example, length 0 with focus shows it only if
	 * hintsEnabled is false; length 0 without focus always shows it.
	 */
	private final boolean shouldShowFocusButton(int length) {
		return (!hintsEnabled && length == 0) || !(searchInput.hasFocus() || length != 0);
	}

	// reactions to text changes are blocked while this is false
	private boolean textChangeEnabled = true;
	/**
	 * Read from settings in onCreateItem; it changes only how the search icon is shown for empty
	 * text.
	 */
	private boolean hintsEnabled = true;

	// ***************************************************
	// ** call backs from task
	// ***************************************************

	/**
	 * Receive the search results from the search task thread and add them to the search Result.
	 */
	@Override
	public final void onTaskFinished(Task<?, Pair2<Long , List<Entry>>> future) {
		// Results from a task other than the current one, or arriving before the adapter exists,
		// are ignored. The version check drops outdated runs before any UI work is posted.
		if ((future == searchTask) && (resultAdapter != null)) {
			Pair2<Long , List<Entry>> result = future.getResult();
			if (result != null && state.matchesVersion(result.first))
				runOnUi(() -> applySearchResult(result , future));
		}
	}

	/**
	 * Store the found entries for the task and show them, unless this page is closed or the
	 * result is outdated.
	 * 
	 * @param result
	 *        submitted list of results
	 * @param task
	 *        the task. May not be this.searchTask.
	 */
	private void applySearchResult(Pair2<Long , List<Entry>> result ,
		Task<?, ?> task) {
		// The version is checked again, because a newer search may have started between posting
		// and running on the UI thread.
		if (isClosed()) return;
		if (!state.matchesVersion(result.first)) return;
		Pair2<?, AtomicReference<List<Entry>>> refs = getSearchRefs(task);
		synchronized (this) {
			// Stores the filtered list in the task's tag, where onResult finds it when it rebuilds
			// the adapter.
			refs.second.set(result.second);
		}

		// set this list as result list
		resultAdapter.setItems(result.second , true);
	}

	// ***************************************************
	// ** support Methods
	// ***************************************************

	@Override
	protected final boolean onActivityResult(
		int requestCode ,
		int resultCode ,
		ActivityResultData result
		) {
		// Request codes map to actions started in this class: 1 from the toggle button, 2 from the
		// blocked dialog, 3 from the follow-up message, 5 from the info dialog and 6 from the
		// attachment scanner.
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					// On a confirmed result the session is logged out before the page decides
					// where to go next. The order of checks matches onError: changed args cancel,
					// refreshing args restart the subpage, and otherwise the subpage finishes with
					// its item.
					getSettingsProvider().logout(getContext());
					if (!isAttached()) {
						finish();
					} else if (args.isChanged()) {
						finishWithResult(Activity.RESULT_CANCELED);
					} else if (args.isRefreshing()) {
						SubpageActivity.startSubpage(getActivity());
					} else {
						SubpageFragment.finishWithItem(getActivity());
					}
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					// The message dialog needs the loaded display state. Without a result, or when
					// the dialog is declined, the page cancels.
					SearchResult searched = searchLoader.getResultIfReady();
					if (searched != null) {
						new MessageDialog.Builder()
							.setTitle(Ids.dialog_title)
							.setMessage(Ids.dialog_message)
							.setDetails(searched.displayState.getDetails())
							.show(getActivity() , 3);
						break;
					}
				}
				finishWithResult(Activity.RESULT_CANCELED);
				break;
			case 3:
				// Clears both one-shot flags so that the recreated page can show the blocked
				// dialog or auto-start the scanner again.
				state.clearFlag(SearchState.STATE_REFRESH | SearchState.STATE_AUTO_SELECT);
				getActivity().recreate();
				break;
			case 5:
				// The info dialog closes the page only on RESULT_OK.
				if (resultCode == Activity.RESULT_OK) finish();
				break;
			case 6:
				// The page finishes after the scanner returns, whatever its result.
				finish();
				break;
			default:
				// Request 4 is the result list's attachment screen; the adapter takes the edited entry.
				if ((resultAdapter != null) && resultAdapter.onActivityResult(getActivity() , requestCode , resultCode , result)) break;
				return super.onActivityResult(requestCode , resultCode , result);
		}
		return true;
	}

	/**
	 * Create base views of this activity
	 */
	@Override
	protected final void onCreateItem(Bundle2 bundle) {
		super.onCreateItem(bundle);

		// get initialization data.
		args = getInputBundle().getParcelable(ARGS_KEY);

		SearchState state;
		// retrieve state of current activity if available
		if (bundle != null) {
			state = bundle.getParcelable(STATE_KEY);
			// is there an active task running we need to process?
			searchTask = (Task) bundle.getObject(TASK_KEY);
		} else {
			// Only a fresh start sets CANCELED; onResult switches it to OK on the first successful
			// load.
			setResult(Activity.RESULT_CANCELED);
			state = null;
		}
		if (state == null) {
			state = new SearchState();
		}
		this.state = state;

		// retrieve view partFactory and views needed in this class
		Settings settings = SessionAccess.getSettings(this);

		Settings.ViewParts viewPartFactory = settings.getViewParts();
		Settings.ViewParts.SearchViews viewFactory = viewPartFactory.getSearchViews();
		setPageContent(Strings.search_subpage);

		// Must be read before any call to shouldShowFocusButton.
		hintsEnabled = settings.isHintsEnabled();

		toggleView = findView(ViewIds.toggle_button);

		countView = (TextView) findView(ViewIds.count_text);

		selectButton = findView(ViewIds.select_button);
		// Load the search head
		
		//@formatter:off
		ViewStub vs = (ViewStub)findView( ViewIds.search_stub );
		// The layouts for the search head and the info area come from the view parts in settings.
		// The input, icon and clear button are then looked up inside the inflated head.
		vs.setLayoutResource( viewFactory.getLayout() );
		View v = Analytics.checkView( vs.inflate() );
		searchInput = viewFactory.getInput( v );
		searchIcon = viewFactory.getSearchIcon( v );
		clearButton = viewFactory.getClearButton(v);
		
		vs = (ViewStub)findView( ViewIds.info_stub );
		resultList = (CsRecyclerViewLinear) findView( ViewIds.result_list );
		vs.setLayoutResource(viewPartFactory.getInfoLayout());
		infoButton = Analytics.checkView(vs.inflate());
		
		// The scanner button stays hidden; it is triggered only through onClick in the refreshing
		// case of onResult.
		ViewUtils.setVisible( selectButton , false );
		// disable reaction triggered by text change.
		textChangeEnabled = false;
		
		searchInput.addTextChangedListener( this );
		searchInput.setOnEditorActionListener( this );
		searchInput.setOnFocusChangeListener( this );
		//@formatter:on
		
		ViewUtils.setClickListeners( this ,
					  toggleView ,
					  selectButton ,
					  searchIcon ,
					  clearButton ,
					  infoButton );
		// create loader
		Task.Loader<?, SearchResult> loader = null;
		// Reuses a loader that survived recreation instead of loading again.
		if (bundle != null) loader = (Task.Loader) bundle.getObject(LOADER_KEY);
		if (loader == null) {
			// After the first successful load, STATE_LOADED is set, and a new loader ignores the
			// preselected category and selection in the args.
			boolean hasSelection = !state.hasFlag(SearchState.STATE_LOADED);
			loader = registerTask(
				LOADER_KEY ,
				createSearchLoader(
					new SearchRequest(
						getThreadSafeContext() ,
						args ,
						hasSelection)));
		}
		this.searchLoader = loader;

		// build view handling our entry
		subpageLayout = findLayout(UiSubpageLayout.class);

		// Starts or resumes loading; on success onResult receives the SearchResult, and on failure
		// onError decides whether to leave the page.
		subpageLayout.load(
			searchLoader ,
			new LoadingLayout.ViewLoadingCallback<>(this)
				.withErrorHandler(this));
	}

	@SuppressWarnings ("null")
	@Override
	protected final void onResumeItem() {
		// Syncs the buttons with the text that may have been restored while reactions were
		// blocked, then re-enables them.
		int length = (searchInput.getText() == null) ? 0 : searchInput.getText().length();
		ViewUtils.setVisible( clearButton , length > 0 );
		ViewUtils.setVisible( searchIcon , shouldShowFocusButton(length) );
		// reenable reaction triggered by text change.
		textChangeEnabled = true;
		super.onResumeItem();
	}

	@Override
	protected final void onSaveState(StateBundle bundle) {
		super.onSaveState(bundle);
		// preserve state
		bundle.putParcelable(STATE_KEY , state);
	}

	/**
	 * Manage changes of the text edited. Check if there is a term to search for and if something
	 * is already running.
	 */
	@Override
	public final void afterTextChanged(Editable text) {
		// While blocked, the text change only logs; no button update or search takes place.
		if (textChangeEnabled) {
			ViewUtils.setVisible( clearButton , (text != null) && text.length() > 0 );
			ViewUtils.setVisible( searchIcon , shouldShowFocusButton( text != null ? text.length() : 0 ) );
			startSearch(
				(text == null) ? null :
					text.toString());
		} else if (Log.enabled)
			Log.debug(this , "afterTextChanged blocked");
	}

	// ***************************************************
	// ** text watcher methods
	// ***************************************************

	@Override
	public final void beforeTextChanged(CharSequence s , int start , int count , int after) {}

	@Override
	public final void onTextChanged(CharSequence s , int start , int before , int count) {}

	/**
	 * Handle button actions visible.
	 */
	@Override
	public final void onClick(View view) {
		// Each listened view maps to one action. Request codes 1, 6 and 5 are handled in
		// onActivityResult.
		if (view == null) return;
		if (view == toggleView) {
			launchSubpage(getActivity() , 1);
		} else if (view == selectButton) {
			AttachmentScanner.start(getActivity() , 6);
		} else if (view == searchIcon) {
			searchInput.requestFocus();
			ViewUtils.showSoftInput( searchInput );
		} else if (view == clearButton) {
			ViewUtils.clear( searchInput );
			// Clearing the text while unfocused produces no focus event, so the button update is
			// called directly.
			if (!searchInput.hasFocus()) onFocusChange( searchInput , false );
			ViewUtils.showSoftInput( searchInput );
		} else if (view == infoButton) {
			// The info dialog opens only after the loader has a result.
			SearchResult searched = searchLoader.getResultIfReady();
			if (searched != null) {
				DialogResult.show( getActivity() ,
								 5 ,
								 new DialogResult.Args( searched.category.getInfo() ) );
			}
		}
	}

	/**
	 * Handle button return in search text field. This triggers a new search run.
	 */
	@Override
	public final boolean onEditorAction(TextView view , int actionId , KeyEvent e) {
		// we are only interested in the "search"-button for the search input
		if ((view != searchInput) || !textChangeEnabled || (actionId != EditorInfo.IME_ACTION_SEARCH) ||
			(resultAdapter == null))
			return false;
		ViewUtils.hideSoftInput( getActivity() );
		// Runs the same path as typing. If the text is unchanged, startSearch does not start a new
		// run.
		startSearch( StringUtils.asString( view.getText() ));
		return true;
	}

	/**
	 * Update the buttons when the search input gains or loses focus
	 */
	@Override
	public final void onFocusChange(View v , boolean hasFocus) {
		if ((v == searchInput) && textChangeEnabled) {
			int length = (searchInput.getText() == null) ? 0 :
				searchInput.getText().length();
			ViewUtils.setVisible( searchIcon , shouldShowFocusButton( length ) );
			ViewUtils.setVisible( clearButton , length > 0 );
		}
	}

	// ***************************************************
	// ** error handling methods
	// ***************************************************

	/**
	 * Leave this page when loading failed, unless the arguments mark it as changed.
	 */
	@Override
	public final boolean onError(LoadingLayout.ViewLoadingCallback<?> viewLoadingCallback) {
		// Changed args keep the page open and return false. Otherwise the page restarts the
		// subpage or finishes with its item, as after a confirmed toggle result.
		if (args.isChanged()) return false;
		if (args.isRefreshing())
			SubpageActivity.startSubpage(getActivity());
		else SubpageFragment.finishWithItem(getActivity());
		return true;
	}

	/**
	 * The page is ready once the loader has a result.
	 */
	@Override
	protected final boolean isSettingsRequired() {
		return searchLoader.getResultIfReady() != null;
	}

	/**
	 * Display or update the load information retrieved.
	 */
	@Override
	public final void onResult(SearchResult result) {
		// retrieve search parameters from our request
		Category category = result.category;
		DisplayState displayState = result.displayState;
		EntryInfo info = category.getInfo();

		// check selection state
		boolean first = !state.checkAndSetFlag(SearchState.STATE_LOADED);
		if (first) setResult(Activity.RESULT_OK);

		// mark the filter button if a filter is active
		toggleView.setActivated( category.getInfo().hasFilter() );

		ViewUtils.setText( countView , String.valueOf( info.getCount() ) );
		ViewUtils.setVisible( infoButton , info.describe( this ).hasContent() );

		boolean blocked = displayState.isBlocked();

		// Blocks text reactions while the adapter is rebuilt and restores the previous setting
		// afterwards, rather than forcing it on.
		boolean changeEnabled = textChangeEnabled;
		textChangeEnabled = false;

		String search = ViewUtils.getText( searchInput );
		List<Entry> entries = null;
		Pair2<Long , List<Entry>> future;
		// Reuses the entries of a finished or remembered search so that the rebuilt adapter keeps
		// the filtered view. Entries stay null when no search task exists.
		if (searchTask == null) {
			future = null;
		} else {
			future = searchTask.getResult();
			entries = (future != null) ? future.second :
				(getSearchRefs(searchTask).second.get());
		}
		// Request code 4 is passed to the adapter and comes back through the default branch of
		// onActivityResult.
		resultAdapter = new AttachmentListAdapter(
			4 ,
			category ,
			entries ,
			SessionAccess.getSettings(this).getViewParts().getItemViews());

		resultList.setAdapter(resultAdapter);

		// On the first load, text already in the field needs its buttons shown.
		if (first && StringUtils.hasText(search)) {
			ViewUtils.setVisible( clearButton , true );
			ViewUtils.setVisible( searchIcon , shouldShowFocusButton( search.length() ) );
		}

		// activate search edit
		textChangeEnabled = changeEnabled;
		// A blocked state disables the content and shows the dialog only once, guarded by
		// STATE_REFRESH, with request code 2.
		if (blocked) {
			ViewUtils.setEnabled( false , subpageLayout.getContentView() );
			if (!state.checkAndSetFlag(SearchState.STATE_REFRESH)) {
				new ItemDialog()
					.setTitle( Ids.dialog_title )
					.setHeaderResId( Ids.dialog_message )
					.setPositiveButton( Ids.dialog_positive )
					.setNegativeButton( Ids.dialog_negative )
					.showWithOptions( getActivity() , 2 , de.zentedor.tools.ui.DialogResult.drPositive );
			}
		} else if (first && !args.isRefreshing()) {
			// if there is something selected open it
			Pair2<Entry , AttachmentRef> selection = result.selection;
			if (selection != null)
				if (resultAdapter != null) {
					resultAdapter.openAttachment(
						getActivity() ,
						selection.first ,
						selection.second.getValue());
				}
		} else if (args.isRefreshing()) {
			ViewUtils.setEnabled( false , subpageLayout.getContentView() );
			if (!state.checkAndSetFlag(SearchState.STATE_AUTO_SELECT)) {
				onClick(selectButton);
			}
		}

		state.pagingState.update(category , getActivity());

		// Without a task, any text in the field starts a search. If a task exists but its result
		// is missing or outdated, the page listens again to receive it.
		if (searchTask == null) {
			if (StringUtils.hasText(search)) startSearch(search);
		} else if ((future == null) || !state.matchesVersion(future.first))
			searchTask.addListener(this);
	}
}
