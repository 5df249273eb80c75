/*
 * Lets the user enter a text value, typed or filled in from a QR scan, and turns it into a
 * follow-up screen chosen by a Parcelable Variant. startEditor packs the Variant into the start
 * transaction, and onCreateItem reads it back before the views are set up. Saving a non-empty
 * value launches a TextRequest dialog. Its document result is handed to the Variant's
 * createRequest, and the request that comes back is launched for display. An OK from that display
 * screen closes the editor, passing the result on in picker mode. The three Variants differ in
 * title, in what isSettingsRequired returns and in which screen they build.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.Activities;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import app.session.SessionAccess;
import app.style.ScreenStyles;

import app.info.DocumentItem;
import app.info.PipeTree;
import app.request.XmlConfigs;
import app.scanner.QrScanActivityItem;

import app.util.Bundle2;
import app.util.Pair2;
import core.ParcelUtil;
import core.Transaction;

import java.util.List;

import res.Strings;
import res.ViewIds;

import results.ActivityResultData;
import app.navigation.ScreenRequest;

import util.StringUtils;

import app.device.AreaInfo;
import app.info.DeviceInfo;

import app.model.DeviceSettings;
import app.model.ValueFormat;

public final class ValueEditItem extends UiReflectedSubpageActivityItem implements View.OnClickListener
{
	/**
	 * Each code routes one kind of result in onActivityResult: a scan fills the field, create
	 * resolves the typed value, and display closes the editor.
	 */
	private static final int REQUEST_IMAGE_SCAN = 1, REQUEST_CONFIG_CREATE = 3,
			REQUEST_CONFIG_DISPLAY = 2;

	/**
	 * Key under which startEditor stores the Variant and onCreateItem reads it.
	 */
	private static final int ARG_MODEL_KEY = ViewIds.STATE_KEY; 

	/**
	 * Set in onCreateItem from the start arguments. isSettingsRequired, the label and the
	 * create-result step all read it.
	 */
	private Variant itemModel;
	
	private View saveButton, pickButton;
	private CsEditText inputField;


	public static final void startEditor(final Activity caller, final int requestId,
			final Variant model)
	{
		final Transaction tr=createIntent(caller, ValueEditItem.class);
		tr.putParcelable(ARG_MODEL_KEY, model);
		Activities.startForResult(caller, requestId, tr);
	}


	/* UiReflectedSubpageActivityItem methods */
	@Override
	protected final boolean onActivityResult(final int requestCode, final int resultCode, final ActivityResultData data)
	{
		switch (requestCode)
		{
			case REQUEST_IMAGE_SCAN:
				if (resultCode==Activity.RESULT_OK)
					this.inputField.setTextValue(false, QrScanActivityItem.getScanResult(data));
				return true;
			case REQUEST_CONFIG_CREATE:
				final DocumentItem createResponse=XmlConfigs.TextRequest.resolveDocument(this, resultCode, data);
				// When resolveDocument yields null, or the Variant returns no request, the editor just
				// stays open.
				if (createResponse!=null)
				{
					// The Variant picks the next screen. For example, a PlainVariant builds a
					// ConfigCreateItem state, and a SingleValueVariant builds a ConfigChangeItem
					// state for its device.
					final ScreenRequest followUp=this.itemModel.createRequest(getActivity(),
							createResponse);
					if (followUp!=null)
						followUp.launch(getActivity(), REQUEST_CONFIG_DISPLAY);
				}
				return true;
			case REQUEST_CONFIG_DISPLAY:
				// Only an OK closes the editor; any other result keeps it open for another try.
				// The result data is handed back only in picker mode.
				if (resultCode==Activity.RESULT_OK)
				{
					if (isPickerMode())
						setResultData(resultCode, data);
					this.finish();
				}
				return true;
			default:
				return super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void onCreateItem(final Bundle2 savedInstanceState)
	{
		// process arguments
		super.onCreateItem(savedInstanceState);
		this.itemModel=getInputBundle().getParcelable(ARG_MODEL_KEY);
		
		// evaluate styling bindings
		final ScreenStyles.ValueEditor styling=SessionAccess.of(this)
				.valueEditor();
	
		// decorate activity frame
		this.setContentLayout(styling.getLayout());

		// bind view elements
		final View view=getContentView();
		// Views are found through the session's ValueEditor styling rather than fixed ids, so the
		// layout and its lookups come from the same source.
		final TextView label=styling.findLabel(view);
		this.inputField=styling.findInput(view);
		this.saveButton=styling.findSaveButton(view);
		this.pickButton=styling.findPickButton(view);

		// adjust view elements
		this.inputField.setInputType(InputType.TYPE_CLASS_TEXT|
				InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|
				InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS|
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// The input type asks for upper-case text with no suggestions. The filter further limits
		// the characters to those ValueFormat.CharFilter accepts.
		this.inputField.setFilters(new InputFilter[]{new ValueFormat.CharFilter()});
		
		// compose view elements
		ViewUtils.setTextRes(label, this.itemModel.getTitleRes());
		
		// register click handlers
		ViewUtils.setClickListeners(this, this.saveButton, this.pickButton);
	}

	@Override
	protected final boolean isSettingsRequired()
	{
		// Follows the Variant's requiresPin: true for the multi-value and single-value variants,
		// false for the plain one.
		return this.itemModel.requiresPin();
	}


	/* View.OnClickListener interface */
	@Override
	public final void onClick(final View view)
	{
		if (view!=null)
		{
			if (view==this.saveButton)
			{
				final String value=ViewUtils.getText(this.inputField);
				// An empty value only shows an error dialog and sends nothing. Otherwise the value
				// goes into a TextRequest dialog whose result returns under REQUEST_CONFIG_CREATE.
				if (StringUtils.isEmpty(value))
					new ItemDialog()
							.setTitle(Strings.ERROR_ID)
							.setHeaderResId(Strings.VALUE_EMPTY_ID)
							.setPositiveButton(Strings.OK_LABEL)
							.dismissFrom(getContext());
				else
					new XmlConfigs.TextRequest(value)
							.buildDialog()
							.launch(getActivity(), REQUEST_CONFIG_CREATE);
			}
			else if (view==this.pickButton)
				QrScanActivityItem.launchForResult(getActivity(), REQUEST_IMAGE_SCAN);
		}
	}
	
	
	/* inner classes */
	public static final class MultiValueVariant extends Variant
	{
		/**
		 * Captured from the PipeTree and DeviceInfo at construction, and all passed on to
		 * RegistrationState.create.
		 */
		private final DeviceInfo payload;
		private final AreaInfo contacts;
		private final DeviceSettings.Values options; 
		private final List<Integer> selections;
		
		
		MultiValueVariant(final PipeTree protocol, final DeviceInfo source)
		{
			super();
			this.payload=source;
			this.contacts=protocol.getContacts();
			this.options=DeviceSettings.Values.from(protocol);
			this.selections=protocol.getSelections();
		}
		/**
		 * Reads the fields in the same order writeToParcel writes them: device info, contacts,
		 * options, selections. Changing one side without the other breaks restored Variants.
		 */
		private MultiValueVariant(final Parcel in)
		{
			super();
			this.payload=DeviceInfo.readFrom(in);
			this.contacts=AreaInfo.readFrom(in);
			this.options=DeviceSettings.Values.readFrom(in);
			this.selections=ParcelUtil.readIntList(in);
		}
		
		/**
		 * Passes the result code and data unchanged to DeviceRegistrationPage.createResult.
		 */
		public static final Pair2<String, PipeTree.Snapshot> pickItems(
				final int resultCode, final ActivityResultData data)
		{
			return DeviceRegistrationPage.createResult(resultCode, data);
		}

		@Override
		final ScreenRequest createRequest(final Context context, final DocumentItem document)
		{
			final DeviceRegistrationPage.RegistrationState state=DeviceRegistrationPage.RegistrationState.create(context, document,
					this.payload, this.contacts, this.options, this.selections);
			// A null state gives a null request, which leaves the editor open.
			return state==null ? null : new ScreenRequest(state.createTransaction(context));
		}
		@Override
		final int getTitleRes()
		{
			return Strings.CREATE_TITLE;
		}
		@Override
		final boolean requiresPin()
		{
			return true;
		}
		@Override
		public final void writeToParcel(final Parcel out, final int flags)
		{
			DeviceInfo.writeTo(out, this.payload);
			AreaInfo.writeTo(out, this.contacts);
			DeviceSettings.Values.writeTo(out, this.options);
			ParcelUtil.writeIntList(out, this.selections);
		}
		
		public static final Creator<MultiValueVariant> CREATOR
				=new Creator<MultiValueVariant>()
		{
			@Override
			public final MultiValueVariant createFromParcel(final Parcel source)
			{
				return new MultiValueVariant(source);
			}
			@Override
			public final MultiValueVariant[] newArray(final int size)
			{
				return new MultiValueVariant[size];
			}
		};
	} 
	
	/**
	 * Carries no data, so writeToParcel writes nothing and the creator ignores the parcel.
	 */
	public static final class PlainVariant extends Variant
	{
		public PlainVariant()
		{
			super();
		}

		@Override
		final ScreenRequest createRequest(final Context context, final DocumentItem response)
		{
			return ConfigCreateItem.CreateState.create(context, response);
		}
		@Override
		final int getTitleRes()
		{
			return Strings.CREATE_TITLE;
		}
		@Override
		final boolean requiresPin()
		{
			return false;
		}
		@Override
		public final void writeToParcel(final Parcel out, final int flags)
		{
			// no data
		}
		
		public static final Creator<PlainVariant> CREATOR=new Creator<PlainVariant>()
		{
			@Override
			public final PlainVariant createFromParcel(final Parcel source)
			{
				return new PlainVariant();
			}
			@Override
			public final PlainVariant[] newArray(final int size)
			{
				return new PlainVariant[size];
			}
		};
	} 

	public static final class SingleValueVariant extends Variant
	{
		/**
		 * The only field, written and read as a single DeviceInfo in the parcel.
		 */
		private final DeviceInfo payload;		
	
		
		SingleValueVariant(final DeviceInfo source)
		{
			super();
			this.payload=source;
		}
		private SingleValueVariant(final Parcel in)
		{
			super();
			this.payload=DeviceInfo.readFrom(in);
		}
	
	
		@Override
		final ScreenRequest createRequest(final Context context,
				final DocumentItem configData)
		{
			return ConfigChangeItem.ChangeState.create(context, configData,
					this.payload);
		}
		@Override
		final int getTitleRes()
		{
			return Strings.CHANGE_TITLE;
		}
		@Override
		final boolean requiresPin()
		{
			return true;
		}
		@Override
		public final void writeToParcel(final Parcel out, final int flags)
		{
			DeviceInfo.writeTo(out, this.payload);
		}
		
		public static final Creator<SingleValueVariant> CREATOR
				=new Creator<SingleValueVariant>()
		{
			@Override
			public final SingleValueVariant createFromParcel(final Parcel source)
			{
				return new SingleValueVariant(source);
			}
			@Override
			public final SingleValueVariant[] newArray(final int size)
			{
				return new SingleValueVariant[size];
			}
		};
	}
 
	/**
	 * Base for the three editor variants. As Parcelable requires, each subclass supplies a static
	 * CREATOR whose read order matches its writeToParcel.
	 */
	public static abstract class Variant implements Parcelable
	{
		Variant()			{ super(); }
	
		/**
		 * Reports no special contents, such as file descriptors, for every variant.
		 */
		@Override
		public final int describeContents()					{ return 0; }
	
		abstract ScreenRequest createRequest(final Context context,
				final DocumentItem configData);
	
		abstract boolean requiresPin();
		abstract int getTitleRes();
	}

}
