/*
 * Base for screens that load an image for a profile slot, sized to fit the display. createTask
 * builds ImageRequest.Params from the slot's id and index, an Environment and a computed target
 * size. It hands them to the subclass's createLoader and wraps the resulting request as the
 * screen's task. ScaledImageArgs carries the concrete subclass to open, so one argument type
 * serves every subclass.
 */
package app.screen;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import app.activity.Preconditions;

import app.async.Loaders;

import app.util.Casts;
import support.Environment;
import core.Log;
import core.ParcelUtil;

import app.fetch.Requests;

import app.model.ProfileSlot;

import app.request.ImageRequest;

import res.Dimens;

import app.util.Client;

import de.zentedor.tools.ui.ViewUtils;

public abstract class ScaledImageFragment<Builder extends ChartSubpageFragment.ArgsBuilder<Builder, ProfileSlot>, ResultData> extends ChartSubpageFragment<Builder, ResultData, Loaders.Loader<?, ResultData>> {

	/**
	 * Subclasses supply the request that turns the prepared parameters into ResultData.
	 */
	abstract Requests.Request<? super Client, Object, ResultData> createLoader(ImageRequest.Params args);

	@Override
	final Loaders.Loader<?, ResultData> createTask(Builder args) {
		return Loaders.Loader.of(createLoader(new ImageRequest.Params(getThreadSafeContext(), args.item.getId(), args.item.getIndex(), new Environment(getContext()), computeSize(getContext()))));
	}

	ScaledImageFragment() {
	}

	/**
	 * Width is the shorter display side minus twice the switch margin and twice the padding;
	 * height is width × 0.6792453, rounded, at least 1. Example: a 1080×1920 display with margin
	 * 16 and padding 24 gives 1080 − (32 + 48) = 1000 wide and round(679.25) = 679 high. An
	 * unknown display size or a width below 1 falls back to the image_width dimension, and if that
	 * is also below 1 the result is 1×1.
	 */
	private static final Point computeSize(Context context) {
		final Point result = new Point(0, 0);
		if (ViewUtils.getDisplaySize(context, result)) {
			final int switchDiff = ViewUtils.getDimension(context, Dimens.switch_margin) * 2;
			final int padding = ViewUtils.getDimension(context, Dimens.padding) * 2;
			result.x = result.y = Math.min(result.x, result.y);
			result.x -= switchDiff + padding;
		}
		if (result.x < 1)
			result.x = ViewUtils.getDimension(context, Dimens.image_width);
		if (result.x < 1)
			result.set(1, 1);
		else
			result.y = Math.max(Math.round(result.x * 0.6792453f), 1);
		return result;
	}

	public static final class ScaledImageArgs extends ChartSubpageFragment.ArgsBuilder<ScaledImageArgs, ProfileSlot> {
		public static final Parcelable.Creator<ScaledImageArgs> CREATOR = new Parcelable.Creator<ScaledImageArgs>() {
			@Override
			public final ScaledImageArgs createFromParcel(Parcel source) {
				return new ScaledImageArgs(source);
			}

			@Override
			public final ScaledImageArgs[] newArray(int size) {
				return new ScaledImageArgs[size];
			}
		};

		@Override
		protected final Class<? extends BaseFragment<ScaledImageArgs, ?>> getFragmentClass() {
			return targetClass;
		}

		/**
		 * The fragment class that getFragmentClass reports, so the same args open whichever
		 * subclass was given.
		 */
		private final Class<? extends ScaledImageFragment<ScaledImageArgs, ?>> targetClass;

		/**
		 * Reads the class name after the superclass fields; if the class is not found, the error
		 * is logged and target stays null when it reaches checkNotNull.
		 */
		private ScaledImageArgs(Parcel source) {
			super(source);
			Class<?> target = null;
			try {
				target = Casts.forName(ParcelUtil.readString(source));
			} catch (ClassNotFoundException e) {
				Log.error(this, e, true);
			}
			Preconditions.checkNotNull(target);
			targetClass = (Class<? extends ScaledImageFragment<ScaledImageArgs, ?>>)target;
		}

		public ScaledImageArgs(ProfileSlot owner, Class<? extends ScaledImageFragment<ScaledImageArgs, ?>> targetClass) {
			super(owner);
			this.targetClass = targetClass;
		}
	}
}
