/*
 * Base for requests that load a PipeTree for a Selector and plug into RetryableRequest as its
 * handler. createCallback supplies a PipeTree.LoadTask, a successful tree is returned as a
 * PipeTree.Snapshot, and the tree's info item decides failure; extractEntityResult reads that
 * snapshot back from the activity result.
 */
package app.request;

import android.os.Parcel;
import android.util.Pair;

import de.zentedor.tools.ui.ItemDialog;

import app.info.InfoItem;
import app.info.PipeTree;

import common.TaskContext;

import query.Selector;

import results.ActivityResultData;

import support.Environment;

import tasks.Tasks;

public abstract class EntityRequest extends BaseBuilder<PipeTree> //
        implements RetryableRequest.RequestHandler<PipeTree, PipeTree.Snapshot>
{


    public static final Pair<ItemDialog, PipeTree.Snapshot> extractEntityResult(final int resultCode, final ActivityResultData data)
    {
        return RetryableRequest.extractResult(resultCode, data, PipeTree.Snapshot.class);
    }


    protected EntityRequest(final Selector by)
    {
        super(by);
    }


    protected EntityRequest(final Parcel source)
    {
        super(source);
    }


    @Override
    public final PipeTree.Snapshot toParcelable(final PipeTree result)
    {
        return new PipeTree.Snapshot(result);
    }


    /**
     * A non-null info item with a title makes RetryableRequest report failure instead of returning
     * the snapshot.
     */
    @Override
    public final InfoItem toResult(final PipeTree result)
    {
        return result.getInfo();
    }


    @Override
    public final Tasks.Task<TaskContext, Object, PipeTree> createCallback(final Environment environment)
    {
        return new PipeTree.LoadTask(environment, this);
    }


}
