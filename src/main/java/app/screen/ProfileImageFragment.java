/*
 * Shows a profile slot's picture that the server fetches. create packs the slot together with this
 * class into the arguments the ScaledImageFragment base works from. The base then asks
 * createLoader for an ImageRequest, and the loaded Bitmap arrives in setResultData, which puts it
 * into the scaled image view.
 */
package app.screen;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.R;
import app.fetch.Requests;
import app.model.ProfileSlot;
import app.request.ImageRequest;
import app.util.Bundle2;
import app.util.Client;

/**
 * The server's picture of a profile slot, at the size ScaledImageFragment computes for the page.
 */
public final class ProfileImageFragment extends ScaledImageFragment<ScaledImageFragment.ScaledImageArgs, Bitmap> {

    public static ScaledImageFragment.ScaledImageArgs create(final ProfileSlot profile) {
        return new ScaledImageFragment.ScaledImageArgs(profile, ProfileImageFragment.class);
    }

    @Override
    final Requests.Request<? super Client, Object, Bitmap> createLoader(final ImageRequest.Params args) {
        return new ImageRequest(args);
    }

    @Override
    final int getTitleResId() {
        return R.id.label_image_title;
    }

    @Override
    protected final void bindViews(final Bundle2 savedInstanceState, final ScaledImageFragment.ScaledImageArgs args) {
        super.bindViews(savedInstanceState, args);
        // The content layout is set after the base class binds its views; setResultData later
        // looks up image_scaled inside this layout.
        setContentLayout(R.layout.a_header_scaled_image);
    }

    @Override
    public final void setResultData(final Bitmap image) {
        // The base class is given the bitmap first, and then the image view shows it.
        super.setResultData(image);
        ((ImageView) findView(R.id.image_scaled)).setImageBitmap(image);
    }
}
