/*
 * Shows one pipe request as a dialog page. The Builder holds the request until start is called.
 * start fills an HTML header with the request's description, the title with the pipe's title and a
 * tag with the pipe's id, then shows the dialog under the caller's request code with a positive
 * button.
 */
package app.details;

import android.app.Activity;

import app.data.PipeRequest;

import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;

/** A pipe's details, shown as a dialog page that answers with its request code. */
public final class DetailsScreen {
	private DetailsScreen() {}

	public static final class Builder {
		private final PipeRequest request;

		public Builder(PipeRequest request) {
			this.request = request;
		}

		public void start(Activity context, int requestCode) {
			final ItemDialog dialog = new ItemDialog().setHeaderText(this.request.describe(context)).enableHtml().setPositiveButton();
			dialog.getTitle().setText(this.request.getPipe().getTitle());
			dialog.addTag(this.request.getPipe().getId()).showWithOptions(context, requestCode, DialogResult.drPositive);
		}
	}
}
