/*
 * Dialog screen that edits the text of one entry. The Launch builder puts the entry id, the
 * repository and an optional replacement text into the intent. onCreatePage looks the entry up and
 * fills the views. The save button returns a copy of the entry with the edited text as an OK
 * result, which getResult reads back under the same key.
 */
package app.screen;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import app.attachment.AttachmentRepository;
import app.util.Bundle2;
import core.Transaction;
import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.ViewUtils;
import entry.Entry;
import results.ActivityResultData;

/**
 * Shows one entry of a repository with its text for editing; saving returns the edited entry.
 */
public final class AttachmentScreen extends BaseDialog {
    /**
     * The builder, the screen and getResult all use these four keys; a key changed in only one
     * place breaks the handoff.
     */
    private static final String KEY_ID = "attachment.id";
    private static final String KEY_REPOSITORY = "attachment.repository";
    private static final String KEY_OUTPUT = "attachment.output";
    private static final String KEY_RESULT = "attachment.result";

    private Entry entry;

    @Override
    protected final void onCreatePage(final Bundle2 savedInstanceState) {
        setContentView(R.layout.attachment_screen);
        final AttachmentRepository repository = getIntent().getParcelableExtra(KEY_REPOSITORY);
        this.entry = repository == null ? null : repository.find(getIntent().getStringExtra(KEY_ID));
        // A missing repository, or an id the repository doesn't know, ends the screen before any
        // view is bound or any listener is set, and no result is set.
        if (this.entry == null) {
            finish();
            return;
        }
        final String output = getIntent().getStringExtra(KEY_OUTPUT);
        final EditText text = findViewById(R.id.attachment_text);
        ViewUtils.setText((TextView) findViewById(R.id.attachment_title), this.entry.getTitle());
        // The text is filled only on first creation, so a recreated screen keeps what the user had
        // typed; the given output takes precedence over the entry's own text.
        if (savedInstanceState == null) ViewUtils.setText(text, output != null ? output : this.entry.getText());
        findViewById(R.id.attachment_save).setOnClickListener(v -> {
            final ActivityResultData data = ActivityResultData.create();
            // The field is read at click time, so the saved entry carries the text shown at that
            // moment.
            data.put(KEY_RESULT, this.entry.withText(ViewUtils.getText(text)));
            setResult(Activity.RESULT_OK, data.getIntent());
            finish();
        });
    }

    /** Starts the screen for one entry. */
    public static final class Launch {
        private Launch() {}

        public static final class Builder {
            private final String id;
            private final AttachmentRepository repository;
            private String output = null;

            public Builder(final String id, final AttachmentRepository repository) {
                this.id = id;
                this.repository = repository;
            }

            /** A text shown in place of the entry's own. */
            public final Builder setOutput(final String output) {
                this.output = output;
                return this;
            }

            public final void startForResult(final Activity activity, final int requestCode) {
                final Transaction transaction = new Transaction(activity, AttachmentScreen.class)
                    .put(KEY_ID, this.id).put(KEY_REPOSITORY, this.repository).put(KEY_OUTPUT, this.output);
                activity.startActivityForResult(transaction.getIntent(), requestCode);
            }

            /** The edited entry of a result, or null. */
            public static final Entry getResult(final ActivityResultData data) {
                // Null when there is no data, no value under the key, or a value that is not an
                // Entry.
                final Object result = data == null ? null : data.get(KEY_RESULT);
                return result instanceof Entry ? (Entry) result : null;
            }
        }
    }
}
