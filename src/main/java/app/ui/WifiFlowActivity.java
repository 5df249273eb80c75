/*
 * Runs the connection step for a prepared WifiConfigRequest as a three-stage state machine: the
 * main task started by startMainTask, a Wi-Fi connect task, and a one-second countdown before
 * finishing. The stage number is saved and the connect task and countdown are retained, so a
 * recreated instance resumes the running stage instead of starting over. The result code starts as
 * cancelled and turns OK only when the countdown elapses. Each result carries the SSID given to
 * launchWifiEdit, which callers read with getSavedSsid.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;

import core.ActivityOption;
import app.util.Bundle2;
import core.StateBundle;
import core.Transaction;

import de.zentedor.tools.ui.CsReflectedActivity;

import network.WifiConfigRequest;

import res.Ids;
import res.Messages;

import results.ActivityResultData;

import tasks.SimpleTask;

import util.Delay;

public final class WifiFlowActivity extends WifiConnectActivity
    implements Delay.Countdown.Listener
{
    private static final int keyWifiTask = Ids.KEY_DATA;
    private static final int keyFinishDelay = Ids.KEY_RESULT_DATA;
    private static final int keyState = Ids.KEY_STATE;
    /**
     * Serves both as the input key set by launchWifiEdit and as the result key read by
     * getSavedSsid.
     */
    private static final int keyWifiSsid = Ids.KEY_TEXT;
    private SimpleTask.Restartable<?, ?> wifiTask;
    private Delay.Countdown finishDelay;
    private int state;

    public WifiFlowActivity()
    {
        wifiTask = null;
        finishDelay = null;
        state = 0;
    }

    static final String getSavedSsid(ActivityResultData data)
    {
        return data == null ? null : data.getString(keyWifiSsid);
    }

    private void reportState(int state)
    {
        // Copies the input SSID into the result, so the caller gets it back with either result
        // code.
        ActivityResultData resultData = ActivityResultData.create();
        Bundle2 wifi = getInputBundle();
        resultData.putString(keyWifiSsid, wifi.getString(keyWifiSsid));
        setResultData(state, resultData);
    }

    @Override
    @SuppressLint("MissingPermission")
    protected final void onCreateHost(Bundle2 savedInstanceState)
    {
        super.onCreateHost(savedInstanceState);
        if(savedInstanceState != null)
            state = savedInstanceState.getInt(keyState, state);
        else
        if(isResultExpected())
            reportState(Activity.RESULT_CANCELED);
        if(savedInstanceState != null)
        {
            wifiTask = (SimpleTask.Restartable)getRetained(keyWifiTask);
            finishDelay = (Delay.Countdown)getRetained(keyFinishDelay);
        }
        // Resume the step that was running: 0 main task, 1 wifi task, 2 delay before finishing.
        switch(state)
        {
        case 0:
            startMainTask();
            if(mainTask == null)
            {
                return;
            } else
            {
                mainTask.addListener(this);
                mainTask.start();
                return;
            }

        case 1:
            if(wifiTask == null)
            {
                return;
            } else
            {
                wifiTask.addListener(this);
                wifiTask.start();
                return;
            }

        case 2:
            if(finishDelay == null)
            {
                return;
            } else
            {
                finishDelay.addListener(this);
                finishDelay.start();
                return;
            }
        }
        // Reached only for a state outside 0 to 2.
        finish();
    }

    @Override
    final void showWaitMessage()
    {
        setWaitMessage(Messages.WIFI_SETUP);
    }

    @Override
    @SuppressLint("MissingPermission")
    final void onWifiChecked(boolean enabled)
    {
        // The state moves to 1 before the Wi-Fi check, so a recreated instance resumes at the
        // wifi step.
        state = 1;
        // A disabled result ends the flow with the preset cancelled result. The null check keeps a
        // second connect task from being created when one already exists.
        if(!enabled)
            finish();
        else
        if(wifiTask == null)
        {
            // Registered under keyWifiTask so it survives recreation and onCreateHost can pick it up
            // again.
            wifiTask = retain(keyWifiTask, SimpleTask.Restartable.create(connector.connect(getThreadSafeContext())));
            wifiTask.addListener(this);
            wifiTask.start();
        }
    }

    @Override
    public void onTick(Object group)
    {
    }

    @Override
    public void onElapsed(Object group)
    {
        // This is the only path that sets RESULT_OK.
        if(isResultExpected())
            reportState(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onTaskFinished(Object group)
    {
        // A null task result finishes with the cancelled result. Otherwise a 1000 ms countdown is
        // retained and started, and the null check keeps an existing countdown from being
        // replaced.
        if(group == wifiTask)
        {
            state = 2;
            if(wifiTask.takeResult(getActivity()) == null)
                finish();
            else
            if(finishDelay == null)
            {
                Delay.Options delay = (new Delay.Options(1000L)).build();
                finishDelay = retain(keyFinishDelay, (new Delay.Countdown()).configure(delay));
                finishDelay.addListener(this);
                finishDelay.start();
            }
        } else
        {
            // Other groups, such as the main task, are handled by the base class.
            super.onTaskFinished(group);
        }
    }

    @Override
    protected final void onSaveState(StateBundle state)
    {
        super.onSaveState(state);
        // Saved so that the switch in onCreateHost resumes the right step.
        state.putInt(keyState, this.state);
    }

    static final void launchWifiEdit(Activity activity, ActivityOption requestId, WifiConfigRequest net, String defaultSsid)
    {
        Transaction t = WifiConnectActivity.createTransaction(activity, net, false);
        // The SSID stored here comes back in this activity's result under the same key.
        t.putString(keyWifiSsid, defaultSsid);
        CsReflectedActivity.startForResult(activity, WifiFlowActivity.class, requestId.getRequestCode(activity), t);
    }
}
