/*
 * Lists attachment entries, opens an attachment screen for a clicked entry, and puts the entry
 * returned by that screen back in place. The constructor keeps the category's entries in items,
 * while the shown list may be a separate list passed in. On a matching result, the entry with the
 * same id is replaced in items, the old entry is replaced in the shown list, and that row is
 * refreshed. requestCode links each screen started here to the result this class handles.
 */
package app.ui.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import entry.Entry;
import app.attachment.AttachmentRepository;

import util.PipeUtils;
import util.StringUtils;

import category.Category;

import results.ActivityResultData;
import results.ActivityResultHandler;

import app.screen.AttachmentScreen;

import app.ui.adapter.HeaderFooterAdapter;
import adapter.DataAdapter;
import adapter.ViewFactory;

import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class AttachmentListAdapter extends DataAdapter<Entry>
        implements ActivityResultHandler {


    @Nullable
    private final AttachmentRepository repository;

    @NonNull
    private final List<Entry> items;

    private final int requestCode;

    private final int rowLayout;


    public AttachmentListAdapter(int requestid, @Nullable Category reference,
                                 @Nullable List<? extends Entry> list,
                                 int rowResId) {
        requestCode = requestid;

        repository = ((reference == null) ? null : reference.getRepository());
        // Without a category the repository is null and items is empty, so clicks open nothing and
        // no result finds an entry.
        items = ((reference == null) ? new ArrayList<>() : reference.getEntries().toList());

        rowLayout = rowResId;

        // A given list is shown as it is; otherwise the category's list itself is shown, which
        // onActivityResult detects by reference.
        setItems((list == null) ? items : list, false);
    }

    private int indexOfAttachment(@Nullable String id) {
        int result = -1;

        // Searches items, not the shown list; an empty id or no match returns -1, and with
        // duplicate ids the first one wins.
        if (!StringUtils.isEmpty(id)) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (StringUtils.isEqual(items.get(i).getId(), id)) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }


    @Nullable
    @Override
    protected final HeaderFooterAdapter.BaseItemHolder<Entry, ?, ?> onCreateItemHolder(
            @NonNull ViewFactory layoutCreator, @NonNull ViewGroup parent,
            int viewType) {
        View view = layoutCreator.inflate(parent, rowLayout);

        return ((view == null) ? null : new AttachmentHolder(this, view));
    }

    public final void openAttachment(@NonNull Activity context, @NonNull Entry item,
                                     @Nullable String output) {

        if (repository != null) {
            AttachmentScreen.Launch.Builder dialog = (new AttachmentScreen.Launch.Builder(item.getId(), repository));
            dialog.setOutput(output).startForResult(context, requestCode);
        }
    }


    @Override
    public final boolean onActivityResult(BaseDialog dialog, int requestid, int resultCode,
                                         ActivityResultData result) {

        // A result with another request code returns false and changes nothing.
        boolean ishandled = (requestCode == requestid);

        if (ishandled) {
            if (resultCode == Activity.RESULT_OK) {
                Entry attachment = AttachmentScreen.Launch.Builder.getResult(result);
                if (attachment != null) {
                    int index = indexOfAttachment(attachment.getId());

                    if (PipeUtils.isInRange(items, index)) {
                        // The old entry found by id is then looked up in the shown list, where its
                        // position can differ from that in items.
                        Entry target = PipeUtils.getOrNull(items, index);

                        List<Entry> list = getItems();

                        int listIndex = PipeUtils.indexOf(list, target);

                        // When the shown list is items itself, the set below replaces the entry
                        // there, so items is only written here when the lists differ.
                        if (list != items) {
                            items.set(index, attachment);
                        }

                        // Only an entry still present in the shown list is replaced, and only then
                        // is the row refreshed.
                        if (PipeUtils.isInRange(list, listIndex)) {
                            list.set(listIndex, attachment);
                            updateItem(attachment);
                        }
                    }
                }
            }
        }

        return ishandled;
    }



    private static final class AttachmentHolder
            extends HeaderFooterAdapter.TypedItemHolder<Entry, AttachmentListAdapter>
            implements View.OnClickListener {

        private final TextView textView;

        @SuppressWarnings("ConstantConditions")
        AttachmentHolder(@NonNull AttachmentListAdapter adapter, @NonNull View view) {
            super(adapter, Entry.class, view);

            // The root is used when it is a TextView, otherwise the first TextView found under it;
            // if there is none the title is not shown.
            textView = (view instanceof TextView) ? (TextView) view
                    : (ViewUtils.findFirstOfType(view, TextView.class, false));

            view.setOnClickListener(this);
        }

        @Override
        protected final void onBindItem(int position, @NonNull Entry item) {
            if (textView != null) {
                ViewUtils.setText(textView, item.getTitle());
            }
        }


        @Override
        public final void onClick(@Nullable View view) {

            Entry item = getItem();
            if (item != null) {
                // The screen is started for a result, so it needs an Activity; when the context
                // yields none the click does nothing.
                Activity context = ViewUtils.getActivity(getContext());

                if (context != null) {
                    adapter.openAttachment(context, item, null);
                }
            }
        }

    }
}
