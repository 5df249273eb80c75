/*
 * Shows a connection's content page as a list. initScreen binds the subpage views and restores any
 * retained loader; refreshContent then starts a PageLoader only when none exists and binds it to
 * the subpage layout. onResult fills the header and the list adapter from the session and page
 * that came from one load. The loader is retained under argKey, so a recreated screen reuses it
 * instead of fetching again. initScreen must run before refreshContent, because it sets the view
 * fields that refreshContent and onResult use.
 */
package app.screen;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.stream.BackgroundLoader;

import de.zentedor.syr.connect.ui.view.UiSubpageLayout;
import de.zentedor.tools.ui.CsRecyclerViewHeaderFooterContainer;
import de.zentedor.tools.ui.LoadingLayout;
import de.zentedor.tools.ui.ViewUtils;

import app.session.SessionAccess;
import app.action.Model;
import util.StringUtils;
import app.content.Pages;
import app.error.LoadException;
import app.settings.adapters.MixedListAdapter;
import callbacks.TaskListener;
import loading.Loader;
import app.model.Connection;
import res.Layouts;
import res.ViewIds;
import app.session.Session;
import app.source.DataSource;
import app.tasks.TaskContext;
import app.util.Bundle2;
import app.util.Pair2;
import core.ThreadSafeContext;

public final class ContentPageFragment
	extends BaseFragment<BaseFragment.PageArgs<Connection>, Model>
	implements TaskListener.ResultCallback<Pair2<Session, Pages.Page>>
{
	/**
	 * Pairs the connection with this class, so the arguments open this fragment.
	 */
	public static final BaseFragment.PageArgs<?> createArgs(Connection c)	{ return new BaseFragment.PageArgs<Connection>(c, ContentPageFragment.class); }

	/**
	 * retainTask and getRetained both use this key; if they differed, a recreated screen would
	 * load again.
	 */
	private static final int argKey = ViewIds.stateKey;
	
	@Override
	final Model toStateType(Model devices)
	{
		return devices;
	}
	
	@Override
	final int getViewMode()
	{
		return 1;
	}

	@Override
	protected final boolean supportsPaging()
	{
		return false;
	}

	private UiSubpageLayout subpageLayout;
	private TextView headerLabel = null;
	private RecyclerView listView;

	/**
	 * Restored from the retained state on recreation, so the page is not fetched again.
	 */
	private Loader.Task<?, ?, Pair2<Session, Pages.Page>, ?> loaderTask = null;
	
	@Override
	final void refreshContent(Model define, boolean reconfigure)
	{
		// Content already loaded?
		if (loaderTask == null)
		{
			// The loader is created only when no retained task exists. It receives a thread-safe
			// context, not the fragment.
			loaderTask = retainTask(argKey, new PageLoader(
				new Pair2<>(getThreadSafeContext(), getArgs().item.getDataSource())
			).start());
		}
		// Runs on every refresh, so the layout is bound again to the same task each time and no
		// second task is started.
		subpageLayout.load(loaderTask, new LoadingLayout.ViewLoadingCallback<>(this));

	}

	@Override
	protected final void initScreen(Bundle2 src, BaseFragment.PageArgs<Connection> a)
	{
		// A null saved state marks a first start. It is checked before super.initScreen runs.
		boolean newScreen = src == null;
		super.initScreen(src, a);

		// A new screen always starts a fresh load. A recreated one reuses the running or finished
		// task.
		loaderTask = newScreen ? null : (Loader.Task) src.getRetained(argKey);

		setContentLayout(Layouts.subpage);

		subpageLayout = findViewByClass(UiSubpageLayout.class);
		TextView title = (TextView) findView(ViewIds.subpageTitle);
		CsRecyclerViewHeaderFooterContainer pager = (CsRecyclerViewHeaderFooterContainer) findView(ViewIds.listContainer);
		  // The header label is looked up inside the list container and not in the whole layout.
		  headerLabel = (TextView) ViewUtils.findChild(pager, ViewIds.headerLabel);
		  listView = (RecyclerView) findView(ViewIds.listView);
		
	    ViewUtils.setText(title, a.item.getSubtitle(this));
	    // The layout shows loading until the bound loader delivers a result.
	    subpageLayout.setLoading(true);
	}

	// --------------------------------------------------------------------------------
	//
	//	Keep Loader in the view-model and reused when screen is recreated.
	//
	private static final class PageLoader extends BackgroundLoader<TaskContext, Pair2<Session, Pages.Page>, Pair2<ThreadSafeContext, DataSource<TaskContext, ThreadSafeContext, Pages.Page>>>
	{
		/**
		 * Being static, the loader holds no reference to the fragment, so it can outlive a
		 * recreated screen.
		 */
		PageLoader(Pair2<ThreadSafeContext, DataSource<TaskContext, ThreadSafeContext, Pages.Page>> args)
		{
			// The pair of context and data source is passed up and later handed to load as args.
			super(args);
		}

		@Override
		protected final Pair2<Session, Pages.Page>	load(TaskContext request, Pair2<ThreadSafeContext, DataSource<TaskContext, ThreadSafeContext, Pages.Page>> args)
			throws InterruptedException, LoadException
		{
			// The session is resolved from the thread-safe context inside the load, not from the
			// fragment.
			Session session = SessionAccess.forContext(args.first);

			// Defaults are applied to the request before the data source fetches with it.
			TaskContext.Defaults.apply(request);

			// A LoadException or InterruptedException from the fetch propagates out of load, and
			// no pair is built.
			Pages.Page result = args.second.fetch(request, args.first);

			// Returning session and page together means onResult builds the adapter from state
			// that matches one load.
			return new Pair2<>(session, result);
		}
	}
	
	@Override
	public final void onResult(Pair2<Session, Pages.Page> result)
	{
		// initialize adapter..
		Pages.Page	r = result.second;

		String headline = r.getHeadline();

		// The header label is hidden when the headline has no text.
		ViewUtils.setVisible(headerLabel,	StringUtils.hasText(headline));
		// The text is set even when the label is hidden, so the label never keeps a previous
		// headline.
		ViewUtils.setText(headerLabel, headline);

		// The session comes from the same load as the page.
		listView.setAdapter(new MixedListAdapter(r, result.first));
	}
}
