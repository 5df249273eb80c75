/*
 * Runs one retained Wi-Fi scan for an SSID prefix and returns the networks it found. The scan task
 * is retained under keyTask, so a recreated instance reattaches to it instead of scanning again.
 * When the scan finishes while a result is expected, the result is RESULT_OK, with the list when
 * the task gave one and with no data otherwise. The preset RESULT_CANCELED remains when the
 * activity ends without the task finishing.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;

import core.ActivityOption;
import app.util.Bundle2;
import core.Log;
import core.Transaction;

import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.HostActivityBase;

import java.util.ArrayList;

import callbacks.TaskListener;

import network.SsidPrefix;
import network.WifiNetwork;
import network.WifiScanner;

import res.Ids;
import res.Messages;

import results.ActivityResultData;

import stream.Streams;

import tasks.SimpleTask;

public final class WifiScanActivity extends HostActivityBase
    implements TaskListener<Object>
{
    private static final int keyTask = Ids.KEY_OBJECT;
    private static final int keyProfile = Ids.KEY_DATA;
    private static final int keyTransparent = Ids.KEY_FLAG;
    private static final int keyWifiResult = Ids.KEY_RESULT_DATA;
    private boolean translucent;
    private SimpleTask.Restartable<Streams.Source<WifiNetwork.Results>, WifiNetwork.Results> pendingWifis;

    static final ArrayList<WifiNetwork> getWifis(ActivityResultData data)
    {
        // Null data and a missing list both give null, which WifiConfigActivity treats as a failed
        // scan.
        return data == null ? null : data.getList(keyWifiResult);
    }

    public WifiScanActivity()
    {
        translucent = false;
        pendingWifis = null;
    }

    @Override
    protected final void onCreateHost(Bundle2 savedInstanceState)
    {
        super.onCreateHost(savedInstanceState);
        Bundle2 input = getInputBundle();
        translucent = input.getBoolean(keyTransparent);
        if(isResultExpected())
            setResultCode(Activity.RESULT_CANCELED);
        setWaitMessage(Messages.WIFI_SCAN);
        // The retained task is looked up only on recreation, so a fresh instance always starts its
        // own scan.
        Object restoredState = savedInstanceState != null ? getRetained(keyTask) : null;
        if(restoredState != null)
            pendingWifis = (SimpleTask.Restartable)restoredState;
        if(pendingWifis == null)
            requestWifis(input.getParcelable(keyProfile));
        if(pendingWifis != null)
        {
            // The listener is attached and start is called for a new task and a reattached one
            // alike.
            pendingWifis.addListener(this);
            pendingWifis.start();
        }
    }

    @Override
    public boolean isTranslucent()
    {
        return translucent;
    }

    @SuppressLint("MissingPermission")
    private void requestWifis(SsidPrefix prefix)
    {
        if(Log.enabled)
            Log.debug(this, "get wifis for prefix: " + prefix);
        WifiScanner request = new WifiScanner(getThreadSafeContext(), prefix);
        if(pendingWifis == null)
            pendingWifis = retain(keyTask, SimpleTask.Restartable.create(request));
        else
            pendingWifis.restart(new Streams.Source<>(request));
    }

    @Override
    public void onTaskFinished(Object group)
    {
        if(group == pendingWifis)
        {
            // takeResult may give null. The code is still RESULT_OK but with no data, so getWifis
            // then returns null.
            WifiNetwork.Results wifis = pendingWifis.takeResult(getActivity());
            if(isResultExpected())
            {
                ActivityResultData data = null;
                if(wifis != null)
                {
                    data = ActivityResultData.create();
                    data.putList(keyWifiResult, wifis);
                }
                setResultData(Activity.RESULT_OK, data);
            }
            finish();
        }
    }

    static final void launch(Activity activity, ActivityOption requestId, SsidPrefix profile, boolean translucent)
    {
        Transaction t = new Transaction(activity, CsReflectedActivity.SimpleActivity.OsLowTransparent.class);
        t.putParcelable(keyProfile, profile);
        // This flag is what isTranslucent returns for the launched instance.
        t.putBoolean(keyTransparent, translucent);
        CsReflectedActivity.startForResult(activity, WifiScanActivity.class, requestId.getRequestCode(activity), t);
    }
}
