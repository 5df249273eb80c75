/*
 * Runs a unit of work on its own thread: run passes the payload to execute, which checks
 * permissions, calls the subclass's doInBackground and then checks permissions again with pending
 * set. When syncRequired is set, execute keeps the thread waiting until finishTask clears the busy
 * flag, and finishTask hands non-pending results to processResult first. After execute returns, a
 * registered CompletionListener is called on this worker thread unless the task was cancelled.
 */
package de.zentedor.tools.ui;

import androidx.annotation.Keep;

import core.Log;
import core.Permissions;
import core.ThreadSafeContext;
import app.link.BackgroundTask;
import q7.ValueSource;
import contract.ThreadSafeContextProvider;
import tasks.TaskListener;

import java.util.List;

public abstract class CsSubpageType extends Thread implements TaskListener, ThreadSafeContextProvider, ValueSource
{

	// feste Definitionen

	public interface CompletionListener
	{
		void onCompleted(CsSubpageType task);
	}


	// feste Variablen

	protected boolean busy = false;

	// Variablen

	private BaseDialog context;

	private boolean cancelled = false;
	private boolean pending = false;

	private final Object payload;

	private CompletionListener listener = null;

	private boolean syncRequired = false;


	@Keep
	public CsSubpageType()
	{
		super();
		payload = null;
		return;
	}


	/**
	 * Does nothing unless a subclass returns a permission list and a non-zero request code; a zero
	 * code is only logged.
	 */
	private final void checkPermissions(boolean pending)
	{
		List<Permissions.Request> list = getPermissions(pending);
		if (list == null) return;

		int code = getPermissionsRequestCode();
		if (code == 0)
		{
			if (Log.enabled) Log.warn(this, "Permissions needed, but getPermissionsRequestCode() return 0!");
			return;
		}

		getSource();
	}


	/**
	 * Synchronized, like clearBusy, so the polling loop in execute sees the value cleared from
	 * finishTask on another thread.
	 */
	private final synchronized boolean isBusy()
	{
		return busy;
	}


	private final void execute(Object data)
	{
		if (!isCancelled())
		{
			if ((!syncRequired) || (!busy))
			{
				busy = true;

				checkPermissions(false);
				if (!isCancelled())
				{
					doInBackground(data);
					checkPermissions(true);
				}
			}

			if (syncRequired)
			{
				// Polls every 100 ms; an InterruptedException is logged and the wait continues.
				while (isBusy())
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						Log.error(this, e, true);
					}
				}
			}
		}
	}


	private final synchronized void clearBusy(boolean pending)
	{
		busy = false;
	}


	protected final void refreshContext()
	{
		getSource();
	}


	protected BaseDialog getSource()
	{
		return context;
	}


	protected List<Permissions.Request> getPermissions(boolean pending)
	{
		return null;
	}


	protected int getPermissionsRequestCode()
	{
		return 0;
	}


	@Override
	public void finishTask(Object result, boolean pending)
	{
		if (syncRequired)
		{
			if (result instanceof BackgroundTask)
			{

			}

			// Pending results are not processed, but busy is cleared in both cases, which ends the
			// wait in execute.
			if (!pending) processResult(result);
			clearBusy(pending);
		}
	}


	protected boolean processResult(Object data)
	{
		return false;
	}


	@Override
	public final android.content.Context getContext()
	{
		return getSource();
	}


	@Override
	public final ThreadSafeContext getThreadSafeContext()
	{
		getSource();
		throw null;
	}


	/**
	 * Either the cancelled flag or an interrupt of this thread counts as cancellation.
	 */
	protected final boolean isCancelled()
	{
		return cancelled || isInterrupted();
	}


	abstract protected void doInBackground(Object data);


	@Override
	public void run()
	{
		execute(payload);
		if (!isCancelled() && listener != null) listener.onCompleted(this);
	}



}
