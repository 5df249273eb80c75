/*
 * Runs a request inside a task dialog and carries its outcome back as activity result data. The
 * wrapped request is both Parcelable and a RequestHandler: it creates the task, then onResult
 * turns the response into either a success payload or an info item, and onCancel records the
 * message code set by prepareDialog. extractResult is the reading side, turning a result code and
 * data back into an optional dialog and an optional payload through the same three keys.
 */
package app.request;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.TaskDialog;

import app.info.InfoItem;
import app.util.Casts;

import common.TaskContext;

import core.ParcelUtil;

import jobs.JobQueue;

import res.Ids;

import results.ActivityResultData;

import support.Environment;

import tasks.Tasks;

import java.util.concurrent.atomic.AtomicReference;

public final class RetryableRequest<Request extends Parcelable & RetryableRequest.RequestHandler<Response, ?>, Response> //
        implements TaskDialog.Callbacks.TaskCallback<Response>, //
                   Parcelable
{


    /**
     * Each wrapped request implements this: createCallback builds the work, toParcelable yields
     * the payload returned on success, and toResult yields an item that turns the outcome into a
     * failure when it has a title.
     */
    public static interface RequestHandler<Response, ParcelResult extends Parcelable>
    {


        public InfoItem toResult(Response response);

        public ParcelResult toParcelable(Response response);

        public Tasks.Task<TaskContext, Object, Response> createCallback(Environment environment);


    }


    private static final String logTag;
    private static final String resultKey;
    private static final String resultCodeKey;
    private static final String parcelKey;


    /**
     * All keys share the class-name prefix and differ only in their last letter, so the writers in
     * onResult and onCancel and the reader in extractResult must use these same fields.
     */
    static
    {
        logTag = (Casts.nameOf(RetryableRequest.class) + ":");
        resultKey = (logTag + "e");
        resultCodeKey = (logTag + "a");
        parcelKey = (logTag + "r");
    }


    public static final ItemDialog createErrorDialog(final int message)
    {
        return new ItemDialog() //
                .setTitle(Ids.errorTitle) //
                .setHeaderResId(message) //
                .setPositiveButton(Ids.okLabel);
    }


    /**
     * On RESULT_OK returns no dialog and the payload stored under parcelKey. Otherwise returns no
     * payload and, in order of preference, the dialog of a stored item, an error dialog headed by
     * a stored nonzero code, or no dialog; null data leaves both slots null for any non-OK code.
     */
    public static final <Result extends Parcelable> Pair<ItemDialog, Result> extractResult(final int resultCode, //
                                                                                           final ActivityResultData data, //
                                                                                           final Class<Result> resultType)
    {

        final Result result;
        final ItemDialog dialog;


        if (resultCode == Activity.RESULT_OK)
        {
            dialog = null;

            result = (data != null) ? Casts.cast(data.get(parcelKey), resultType) : null;
        }
        else
        {
            result = null;

            if (data != null)
            {
                final InfoItem item;


                if ((item = ((InfoItem) data.get(resultKey))) != null)
                {
                    dialog = item.createDialog();
                }
                else
                {
                    final int errorTitle;


                    // An absent key reads as zero, the same as a silent request, so both yield no
                    // dialog.
                    if ((errorTitle = (data.getInt(resultCodeKey, 0))) != 0)
                    {
                        dialog = RetryableRequest.createErrorDialog(errorTitle);
                    }
                    else
                    {
                        dialog = null;
                    }
                }
            }
            else
            {
                dialog = null;
            }
        }

        return new Pair<>(dialog, result);
    }


    /**
     * Reads fields in the order writeToParcel writes them: request first, then code.
     */
    private RetryableRequest(final Parcel source)
    {
        this.request = ParcelUtil.readParcelable(source);
        this.code = ParcelUtil.readInt(source);
    }


    public RetryableRequest(final Request request)
    {
        this.request = request;
        this.code = 0;
    }


    private final Request request;
    private int code;


    /**
     * Stores the message resource in code for onCancel to report later; zero makes the dialog
     * silent and also turns that report off. For example, prepareDialog(Ids.lookupFailed) makes a
     * cancel put lookupFailed under resultCodeKey, which extractResult turns into an error dialog
     * with that header.
     */
    public final TaskDialog.Builder prepareDialog(final int messageResId)
    {
        final TaskDialog.Builder builder;


        builder = new TaskDialog.Builder(this);

        if ((this.code = messageResId) == 0)
        {
            builder.setSilent();
        }

        return builder;
    }


    public final TaskDialog.Builder show()
    {
        return this.showWithCode(0);
    }


    public final TaskDialog.Builder showWithCode(final int messageResId)
    {
        return this.prepareDialog(messageResId).setMessage(Ids.defaultProgressMessage);
    }


    @Override
    public final Tasks.Task<? super JobQueue.JobContext<Response>, ? super Object, ? extends Response> createTask(final Environment environment)
    {
        return this.request.createCallback(environment);
    }


    @Override
    public final Bundle getArguments()
    {
        return null;
    }


    @Override
    public final void setArguments(final Bundle arguments)
    {
    }


    /**
     * Returns RESULT_OK when the request gives no item or an item without a title, storing the
     * parcelled response only if a holder exists and the parcel is not null. Otherwise returns
     * RESULT_CANCELED, storing the item for extractResult or, with no holder, showing it on the
     * dialog directly.
     */
    @Override
    public final int onResult(final BaseDialog dialog, final Response object, final AtomicReference<ActivityResultData> result)
    {
        final InfoItem item;

        if (((item = this.request.toResult(object)) == null) || (!(item.hasTitle())))
        {
            if (result != null)
            {
                final Parcelable parcel;


                if ((parcel = this.request.toParcelable(object)) != null)
                {
                    final ActivityResultData data;

                    data = ActivityResultData.create();
                    data.put(parcelKey, parcel);

                    result.set(data);
                }
            }

            return Activity.RESULT_OK;
        }
        else
        {
            if (result != null)
            {
                final ActivityResultData data;

                data = ActivityResultData.create();
                data.put(resultKey, item);

                result.set(data);
            }
            else
            {
                item.show(dialog);
            }
        }

        return Activity.RESULT_CANCELED;
    }


    /**
     * Records the code only when one was set and a holder exists; the cancel flag is not
     * consulted.
     */
    @Override
    public final void onCancel(final BaseDialog dialog, final AtomicReference<ActivityResultData> result, final boolean cancel)
    {
        if ((this.code != 0) && (result != null))
        {
            final ActivityResultData data;

            data = ActivityResultData.create();
            data.putInt(resultCodeKey, this.code);

            result.set(data);
        }
    }


    @Override
    public final int describeContents()
    {
        return 0;
    }


    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        ParcelUtil.writeParcelable(dest, this.request);
        ParcelUtil.writeInt(dest, this.code);
    }


    public static final Creator<RetryableRequest<?, ?>> CREATOR = new Creator<RetryableRequest<?, ?>>()
    {


        @Override
        public final RetryableRequest<?, ?> createFromParcel(final Parcel source)
        {
            return new RetryableRequest<>(source);
        }


        @Override
        public final RetryableRequest<?, ?>[] newArray(final int size)
        {
            return new RetryableRequest[size];
        }


    };


}
