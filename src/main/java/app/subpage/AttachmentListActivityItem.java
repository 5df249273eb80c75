package app.subpage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import adapter.SimpleListAdapter;
import app.ui.adapter.MarkerListAdapter;

import app.util.Bundle2;
import core.DeviceUtils;
import core.FileUtils;
import core.MarkerItem;
import core.Permissions;
import core.StateBundle;
import core.Transaction;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.HeaderView;
import de.zentedor.syr.connect.ui.view.UiSubpageLayout;
import de.zentedor.tools.ui.ActivityLauncher;
import de.zentedor.tools.ui.Activities;
import de.zentedor.tools.ui.CsSimpleRowView;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.FilePicker;
import de.zentedor.tools.ui.ImagePicker;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import res.Dimens;
import res.Layouts;
import res.Strings;
import res.ViewIds;

import results.ActivityResultData;
import support.Analytics;
import helper.ResultState;

import listview.MarkerClickListener;
import listview.MarkerStyler;

import res.Colors;

import util.PipeUtils;
import util.ResultCodes;
import util.StringUtils;

public final class AttachmentListActivityItem extends UiReflectedSubpageActivityItem
	implements View.OnClickListener, MarkerClickListener<MarkerItem<Uri>>, MarkerStyler<Uri>, HeaderView.OnNextPageClickListener
{
	/**
	 * The URI list uses modeKey in the launch intent, the saved state and the result alike.
	 */
	private static final int modeKey = ViewIds.firstExtra;
	private static final int indexKey = ViewIds.secondExtra;

	public static final void launch(Activity context, int resultCode, ArrayList<Uri> uris)
	{
		final Transaction intent = createIntent(context, AttachmentListActivityItem.class);
		intent.putList(modeKey, uris);

		// Permissions are requested only when URIs are passed in. A null or empty list starts
		// directly.
		Permissions.Permission[] permissions = PipeUtils.isEmpty(uris) ? null : ResultCodes.storagePermissions.get(true);
		// If the permissions are already granted, the launcher is skipped.
		if ((permissions == null) || Permissions.hasPermissions(context, permissions, false))
			Activities.startForResult(context, resultCode, intent);
		else
			((ActivityLauncher.Builder)new ActivityLauncher.Builder().withIntent(intent).with(Permissions.names(permissions))).startForResult(context, resultCode);
	}

	private static final List<MarkerItem<Uri>> buildItems(Context context, Iterable<Uri> uris)
	{
		List<MarkerItem<Uri>> items = new ArrayList<>();
		int index = 1;
		for (Uri value : uris)
		{
			MarkerItem<Uri> item = new MarkerItem<Uri>();
			item.setValue(value);
			// Titles are numbered from 1 in list order. Three URIs give suffixes 1, 2 and 3.
			item.setTitle(StringUtils.getString(context, Strings.attachment) + " " + index);
			item.setIcon(value);
			items.add(item);

			index += 1;
		}

		return items;
	}

	public static final ArrayList<Uri> getResultUris(int resultCode, ActivityResultData result)
	{
		// The result is null unless it is RESULT_OK with data, so a cancel gives the caller null.
		if ((resultCode == Activity.RESULT_OK) && (result != null))
			return result.getList(modeKey);

		return null;
	}

	private ListView listView;
	private CsSimpleRowView photoRow;
	private CsSimpleRowView fileRow;
	private ArrayList<Uri> selectedUris;

	@Override
	public final int getBackgroundColor(ArrayAdapter<?> adapter, MarkerItem<Uri> item, int position)
	{
		return getContext().getResources().getColor(Colors.listBackground);
	}

	public final int getIconHeight(ArrayAdapter<?> adapter, MarkerItem<Uri> item, int position)
	{
		return 0;
	}

	public final int getImageWidth(ArrayAdapter<?> adapter, MarkerItem<Uri> item, int position)
	{
		return 0;
	}

	@Override
	public final void onItemClick(SimpleListAdapter<MarkerItem<Uri>> parent, View caller, int position, MarkerItem<Uri> item)
	{
		ResultState callback = new ResultState(Activity.RESULT_OK, null);
		// The clicked position rides in the callback so that case 3 knows which entry was
		// confirmed.
		callback.putInt(indexKey, position);

		ItemDialog dialog = new ItemDialog().setTitle(Strings.deleteAttachmentTitle);
		dialog.setHeaderResId(Strings.deleteAttachmentText);
		dialog.setPositiveButton(Strings.deleteAttachmentYes).setNegativeButton(Strings.deleteAttachmentNo).showWithManager(getActivity(), 3, callback, DialogResult.DEFAULT);
	}

	public final boolean onImageError(ArrayAdapter<?> adapter, ImageView imageView, int imageWidth, boolean load, MarkerItem<Uri> item, int position)
	{
		return false;
	}

	@Override
	public final boolean loadImage(ArrayAdapter<?> adapter, ImageView imageView, InputStream imageStream, MarkerItem<Uri> item, int position)
	{
		// The thumbnail is square: both sides get thumbnailSize before the URI is set. Returning
		// true reports the image as handled.
		int width = ViewUtils.getDimension(getContext(), Dimens.thumbnailSize);
		imageView.getLayoutParams().height = width;
		imageView.getLayoutParams().width = width;
		imageView.setImageURI(item.getValue());
		imageView.requestLayout();

		return true;
	}

	public final int getTextHeight(ArrayAdapter<?> adapter, MarkerItem<Uri> item, int position)
	{
		return 0;
	}

	@Override
	public final void onClick(View caller)
	{
		if (caller == null)
			return;

		// Request codes 1 and 2 lead to the photo and file cases in onActivityResult.
		if (caller == photoRow)
			new ImagePicker.Builder(true).startForResult(getActivity(), 1);
		else if (caller == fileRow)
			new FilePicker.Builder(true).startForResult(getActivity(), 2);
	}

	@Override
	protected final boolean isSettingsRequired()
	{
		return false;
	}

	@Override
	protected final boolean onActivityResult(int requestCode, int resultCode, ActivityResultData result)
	{
		switch (requestCode)
		{
			// Foto aufgenommen
			case 1: 
			{
				Uri uri = ImagePicker.getResultUri(resultCode, result);
				// A null URI leaves the list and the adapter unchanged.
				if (uri != null)
				{
					selectedUris.add(uri);
					bindAdapter();
				}
			}
			return true;

			// Datei gewählt
			case 2: 
			{
				Uri uri = FilePicker.getResultUri(resultCode, result);
				if (uri != null)
				{
					selectedUris.add(uri);
					bindAdapter();
				}
			}
			return true;
			
			// Löschen bestätigt
			case 3: if (resultCode == Activity.RESULT_OK)
			{
				// -1 means no index. Missing state or a missing key leaves it, and nothing
				// happens.
				int index = -1;
				Bundle2 state = ActivityLauncher.getCallbackExtras(getContext(), result);
				if (state != null)
					index = state.getInt(indexKey, -1);
				
				if (index >= 0)
				{
					Uri uri = PipeUtils.isInRange(selectedUris, index) ? selectedUris.remove(index) : null;
					if (uri != null)
					{
						File file = FileUtils.fromUri(uri);
						bindAdapter();
						FileUtils.delete(file);
					}
				}
			} return true;
		}

		return super.onActivityResult(requestCode, resultCode, result);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onCreateItem(Bundle2 savedInstanceState)
	{
		super.onCreateItem(savedInstanceState);

		// The order is saved state, then the launch intent, then an empty list, so selectedUris is
		// never null after this.
		selectedUris = (savedInstanceState == null) ? null : savedInstanceState.getList(modeKey);
		if (selectedUris == null)
			selectedUris = getInputBundle().getList(modeKey);

		if (selectedUris == null)
			selectedUris = new ArrayList<Uri>();

		Context context = getContext();
		if (selectedUris.size() > 0)
			Analytics.setup(context, Permissions.names(ResultCodes.storagePermissions.get(false)));

		setPageContent(Layouts.attachmentList);
		listView = (ListView)findView(ViewIds.listView);

		// The footer holds the photo and file rows. Added as a list footer, it stays below the
		// attachments.
		View identifyFooter = ViewUtils.inflate(context, Layouts.attachmentFooter);
		Analytics.track(identifyFooter);
		photoRow = (CsSimpleRowView)ViewUtils.findChild(identifyFooter, ViewIds.photoRow);
		fileRow = (CsSimpleRowView)ViewUtils.findChild(identifyFooter, ViewIds.fileRow);

		listView.addFooterView(identifyFooter);
		// The photo row is shown only when the device has a camera.
		ViewUtils.setVisible(photoRow, DeviceUtils.canScan(context));

		if (isEmbedded())
		{
			UiSubpageLayout subpageLayout = findLayout(UiSubpageLayout.class);
			subpageLayout.setNextPageText(Strings.nextPage, this);
		}

		bindAdapter();
		ViewUtils.setClickListeners(this, fileRow, photoRow);
	}
	
	@Override
	public final void onNextPageClick(View caller)
	{
		finish();
	}

	@Override
	protected final void onFinish()
	{
		ActivityResultData result = ActivityResultData.create();
		// The result is always RESULT_OK with the current list, however the page was finished.
		result.putList(modeKey, selectedUris);
		setResultData(Activity.RESULT_OK, result);
		super.onFinish();
	}

	@Override
	protected final void onSaveState(StateBundle outState)
	{
		super.onSaveState(outState);
		outState.putList(modeKey, selectedUris);
	}

	private final void bindAdapter()
	{
		// Each call rebuilds the items from selectedUris, so titles are renumbered from 1.
		new MarkerListAdapter<>(getActivity(), buildItems(getContext(), selectedUris), listView, this, this);
	}
}
