/*
 * Shows one installation's pipes as a list that can be rearranged and that opens further pages.
 * onCreateItem reads the installation id, then load fetches the tree in the background and hands
 * it to show. The first show builds the adapter, the spacing decoration and the long-press drag.
 * Later loads only give that adapter the new tree. Every page the adapter or this class opens
 * reports back through onActivityResult under its own request code. Some answers trigger a fresh
 * load, so the list always reflects the server after a re-pair, an added device or a discarded
 * move.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.DialogAction;
import app.callbacks.ResultCallback;
import app.data.PipeRequest;
import app.details.DetailsScreen;
import app.info.Pipe;
import app.info.PipeGroup;
import app.info.PipeTree;
import app.request.PipeTreeRequest;
import app.store.Store;
import app.stream.FunctionSource;
import app.tree.TreeNode;
import app.ui.list.PipesAdapter;
import app.util.Bundle2;

import core.Transaction;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.UiSubpageLayout;
import de.zentedor.tools.ui.Activities;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.LoadingLayout;

import results.ActivityResultData;

import support.Environment;

/**
 * An installation's pipe tree, loaded from the server (without an id, its default installation);
 * rows are rearranged by a long press and a drag, a device's row opens its details or the re-pair
 * picker, and Add a device registers a new device into the installation.
 */
public final class PipeTreePage extends UiReflectedSubpageActivityItem implements PipesAdapter.PipeListener, ResultCallback<DialogAction, String> {
    /**
     * The same key is written by start and read back in onCreateItem, so both must use this
     * constant.
     */
    private static final int KEY_ID = R.id.key_pipe_tree;
    /**
     * The codes must stay distinct because onActivityResult tells the answers apart by them alone.
     * The adapter is given all of them except REQUEST_ADD, which only the add button uses.
     */
    private static final int REQUEST_DETAILS = 1, REQUEST_PICKER = 2, REQUEST_PICKER_ADVANCED = 3, REQUEST_SELECT = 4, REQUEST_DIALOG = 5, REQUEST_ADD = 6;

    private String installation;
    private Store store;
    /**
     * Replaced by every successful load; it stays null until the first tree has been shown.
     */
    private PipeTree tree;
    /**
     * Built once by the first show and kept across reloads; while it is null, onActivityResult
     * passes every result to the superclass.
     */
    private PipesAdapter adapter;

    public static final void start(final Context context, final String installation) {
        final Transaction intent = createIntent(context, PipeTreePage.class);
        intent.putString(KEY_ID, installation);
        Activities.start(context, intent);
    }

    @Override
    protected final boolean isSettingsRequired() {
        return true;
    }

    @Override
    protected final void onCreateItem(final Bundle2 savedInstanceState) {
        super.onCreateItem(savedInstanceState);
        this.installation = getInputBundle().getString(KEY_ID);
        this.store = new Store(getContext());
        setPageContent(R.layout.pipe_tree_page);
        // The editor receives whatever tree is held at the moment of the click, so it sees the
        // latest tree that load has shown.
        findView(R.id.pipe_tree_add).setOnClickListener(v -> ValueEditItem.startEditor(getActivity(), REQUEST_ADD, new ValueEditItem.MultiValueVariant(this.tree, null)));
        load();
    }

    /** Loads the tree in the background; a server message or no reply closes the page. */
    private void load() {
        // Copied into a local so that the background lambda reads a fixed id rather than the
        // field.
        final String id = this.installation;
        final FunctionSource<PipeTree> loader = new FunctionSource<>((c, s) -> {
            final PipeTree tree = new PipeTree.LoadTask(new Environment(c), new PipeTreeRequest(id)).run(() -> false, null);
            // Both a missing tree and a tree that carries info become null, which the loading
            // layout gets in place of a tree.
            return tree == null || tree.getInfo() != null ? null : tree;
        }, getThreadSafeContext());
        loader.start();
        this.<UiSubpageLayout>findView(R.id.subpage_layout).load(loader, new LoadingLayout.ViewLoadingCallback<>(this::show));
    }

    private void show(final PipeTree tree) {
        this.tree = tree;
        getActivity().setTitle(tree.getName());
        // A reload keeps the existing adapter, list setup and touch listener, and only swaps the
        // rows.
        if (this.adapter != null) {
            this.adapter.setRootPipes(tree);
            return;
        }
        final RecyclerView list = findView(R.id.pipe_tree_list);
        this.adapter = new PipesAdapter(tree, new PipesAdapter.AdapterConfig(this.store, this.store.getOptions(), true,
                REQUEST_DETAILS, REQUEST_PICKER, REQUEST_PICKER_ADVANCED, REQUEST_SELECT, REQUEST_DIALOG), this, this);
        // Stable ids keep the dragged row's view while the rows are bound again.
        this.adapter.setHasStableIds(true);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(this.adapter);
        // The decoration is tied to this adapter and attached once; the long-press handler below
        // reuses it to start drags.
        final PipesAdapter.SpacingDecoration decoration = PipesAdapter.SpacingDecoration.of(this.adapter);
        decoration.attachToRecyclerView(list);
        // A long press starts the drag; only rows of pipes with children can be dragged.
        final GestureDetector press = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(final MotionEvent e) {
                // Finds the row under the press point; a press on empty space between rows finds
                // none and starts nothing.
                final View row = list.findChildViewUnder(e.getX(), e.getY());
                if (row != null) decoration.startDrag(list.getChildViewHolder(row));
            }
        });
        list.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(final RecyclerView view, final MotionEvent e) {
                // Every touch is fed to the detector, but returning false never claims the
                // gesture, so the list still scrolls and rows still get their clicks.
                press.onTouchEvent(e);
                return false;
            }
        });
    }

    @Override
    protected final boolean onActivityResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        // Results that arrive before the first tree is shown have no adapter to handle them.
        if (this.adapter == null) return super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DIALOG:
                this.adapter.onDialogResult(getActivity(), resultCode, data);
                return true;
            case REQUEST_SELECT:
                this.adapter.onOptionSelected(getActivity(), resultCode, data);
                return true;
            case REQUEST_PICKER:
            case REQUEST_PICKER_ADVANCED:
                // A re-paired device reports its new status: the tree is loaded again.
                if (resultCode == Activity.RESULT_OK) load();
                return true;
            // Consumed without action; the group dialog opened in call also uses this code, so its
            // button result ends here too.
            case REQUEST_DETAILS:
                return true;
            case REQUEST_ADD:
                // A registered device is a row of the tree loaded again.
                if (ValueEditItem.MultiValueVariant.pickItems(resultCode, data) != null) load();
                return true;
            default:
                return super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The moved tree is kept: its rows are built again. */
    @Override
    public final void onChangeApplied() {
        // No reload happens here: the adapter is rebuilt from the tree object that is already
        // held.
        this.adapter.setRootPipes(this.tree);
    }

    /** A discarded change is undone by loading the tree again. */
    @Override
    public final void onChangeDiscarded() {
        load();
    }

    /** Kind 3 opens a pipe's details, kind 2 lists a group's pipes. */
    @Override
    public final void call(final DialogAction action, final String title) {
        // Both lookups use the same id; each gives null when the id is not of that type, so only
        // the branch whose kind and type both match runs.
        final Pipe pipe = this.tree.getRootList().find(action.id, Pipe.class);
        final PipeGroup group = this.tree.findGroup(action.id);
        if (action.kind == 3 && pipe != null) {
            new DetailsScreen.Builder(new PipeRequest(pipe, this.store, this.tree.getRoot())).start(getActivity(), REQUEST_DETAILS);
        } else if (action.kind == 2 && group != null) {
            final StringBuilder text = new StringBuilder();
            // Each child's label is followed by a break tag; for pipes A and B the header is
            // "A<br/>B<br/>", which enableHtml shows as two lines.
            for (final TreeNode<?, Pipe> node : group.getChildren(true)) text.append(node.getLabel(getContext())).append("<br/>");
            final ItemDialog dialog = new ItemDialog().setHeaderText(text.toString()).enableHtml().setPositiveButton();
            dialog.getTitle().setText(title);
            dialog.showWithOptions(getActivity(), REQUEST_DETAILS, DialogResult.drPositive);
        }
    }
}
