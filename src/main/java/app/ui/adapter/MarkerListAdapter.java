/*
 * Binds marker items into rows of the marker_list_item layout, filling an image, a title, a
 * snippet and an optional special icon. Styling comes from each item's MarkerStyle. An optional
 * MarkerStyler can override colours and the special icon per position, and can take over image
 * loading. bindMarkerView is public and static so other ArrayAdapters can reuse the same row
 * binding; this adapter reaches it through bindWithStyle with image loading enabled.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.SimpleListAdapter;

import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.ViewUtils;

import app.core.IoUtils;
import util.ResourceUtils;

import java.io.InputStream;
import java.util.List;

import core.MarkerItem;
import core.MarkerStyle;
import util.StringUtils;

import listview.MarkerClickListener;
import listview.MarkerStyler;

import res.Drawables;
import res.Ids;
import res.Layouts;

@SuppressLint("ViewConstructor")
public class MarkerListAdapter<Marker>
        extends SimpleListAdapter<MarkerItem<Marker>>
{
    private static final int layoutResId = Layouts.marker_list_item;

    //=====================================================================

    private final MarkerStyler<Marker> markerStyler;

    /**
     * Fixed image size for every row, used as layout-param pixels. A value of 0 takes the size
     * from the item's MarkerStyle.
     */
    private final int imageWidth;
    private final int imageHeight;

    /**
     * When true, or when an item's style is compact, the image view's visibility is set with
     * ViewUtils.setVisible instead of setVisibleOrInvisible.
     */
    private final boolean compact;

    //---------------------------------------------------------------------

    public MarkerListAdapter(BaseDialog dialog, List<? extends MarkerItem<Marker>> markerItems, ListView listView, MarkerClickListener<MarkerItem<Marker>> markerClickListener)
    {
        // No styler, view mode 0, compact rows and image sizes taken from each style.
        this(dialog, markerItems, listView, markerClickListener, null, 0, true, 0, 0);
    }

    public MarkerListAdapter(BaseDialog dialog, List<? extends MarkerItem<Marker>> markerItems, ListView listView, MarkerClickListener<MarkerItem<Marker>> markerClickListener, MarkerStyler<Marker> markerStyler)
    {
        // With a styler, rows are not forced compact and image sizes still come from the style.
        this(dialog, markerItems, listView, markerClickListener, markerStyler, 0, false, 0, 0);
    }

    public MarkerListAdapter(BaseDialog dialog, List<? extends MarkerItem<Marker>> markerItems, ListView listView, MarkerClickListener<MarkerItem<Marker>> clickListener, MarkerStyler<Marker> markerStyler, int viewMode, boolean compact, int imageWidth, int imageHeight)
    {
        super(dialog, layoutResId, (List<MarkerItem<Marker>>) markerItems, listView, clickListener, viewMode);

        this.markerStyler = markerStyler;

        this.compact = compact;

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    //=====================================================================

    private static final void applyStyle(TextView textView, boolean bold, boolean italic)
    {
        if (textView != null)
        {
            int style;
            // Maps the two flags onto one Typeface style constant. A null textView is ignored.
            if (bold && italic)
            {
                style = Typeface.BOLD_ITALIC;
            }
            else if (bold)
            {
                style = Typeface.BOLD;
            }
            else if (italic)
            {
                style = Typeface.ITALIC;
            }
            else
            {
                style = Typeface.NORMAL;
            }

            textView.setTypeface(null, style);
        }
    }

    //---------------------------------------------------------------------

    private static final <Marker> void bindWithStyle(ArrayAdapter<?> adapter, View view, MarkerItem<Marker> markerItem, int position, MarkerStyler<Marker> markerStyler, boolean compact, int imageWidth, int imageHeight)
    {
        // Passes backImage false, so this adapter always runs the image loading part.
        bindMarkerView(adapter, view, markerItem, position, markerStyler, compact, imageWidth, imageHeight, false);
    }

    public static final <Marker> void bindMarkerView(ArrayAdapter<?> adapter, View view, MarkerItem<Marker> markerItem, int position, MarkerStyler<Marker> markerStyler, boolean compact, int imageWidth, int imageHeight, boolean backImage)
    {
        // The row layout must contain all four ids, since the views are used without null checks.
        ImageView imageView = (ImageView) view.findViewById(Ids.marker_image);
        TextView titleView = (TextView) view.findViewById(Ids.marker_title);
        TextView snippetView = (TextView) view.findViewById(Ids.marker_snippet);
        ImageView specialImage = (ImageView) view.findViewById(Ids.marker_special_image);

        MarkerStyle style = markerItem.getStyle(view.getContext());

        // container
        int backgroundColor = (markerStyler != null) ? markerStyler.getBackgroundColor(adapter, markerItem, position) : style.getBackgroundColor();
        // A styler answering Color.TRANSPARENT counts as no override, and the style's background
        // is used instead.
        if (backgroundColor == Color.TRANSPARENT)
        {
            backgroundColor = style.getBackgroundColor();
        }
        view.setBackgroundColor(backgroundColor);
        // Padding comes from the style on each bind and replaces whatever padding the layout set.
        view.setPadding(style.getPaddingLeft(), style.getPaddingTop(), style.getPaddingRight(), style.getPaddingBottom());

        // title, snippet
        titleView.setTextColor((markerStyler != null) ? markerStyler.getTitleColor(adapter, markerItem, position) : style.getTitleColor());
        snippetView.setTextColor((markerStyler != null) ? markerStyler.getSnippetColor(adapter, markerItem, position) : style.getSnippetColor());

        String title = markerItem.getTitle();
        String snippet = markerItem.getSnippet();
        boolean showSpecial = markerItem.showSpecialImage();
        // Without a styler, the default marker_special drawable is used. A styler returning 0
        // hides the special image.
        int specialImageId = (markerStyler != null) ? markerStyler.getSpecialImageId(adapter, markerItem, position) : Drawables.marker_special;

        ViewUtils.setText(titleView, title, style.getTitleFormat());
        ViewUtils.setText(snippetView, snippet, style.getSnippetFormat());

        applyStyle(titleView, style.isTitleBold(), style.isTitleItalic());
        applyStyle(snippetView, style.isSnippetBold(), style.isSnippetItalic());

        // Each text view is hidden when StringUtils.hasText rejects its text.
        ViewUtils.setVisible(titleView, StringUtils.hasText(title));
        ViewUtils.setVisible(snippetView, StringUtils.hasText(snippet));

        // special image
        if (specialImageId != 0)
        {
            // The resource is set only for a nonzero id. The view is shown only when the item asks
            // for it and an id exists.
            specialImage.setImageResource(specialImageId);
        }
        ViewUtils.setVisible(specialImage, showSpecial && (specialImageId != 0));

        // ---------------------------------------------------------------------
        // - image

        // image width/height
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Explicit sizes win over the style's. With imageWidth 0, a style width of 48 and
        // imageHeight 32, the image is laid out 48 by 32. The params are reassigned only when a
        // dimension is positive and differs, which avoids a layout request on every rebind.
        int width = (imageWidth == 0) ? style.getImageWidth() : imageWidth;
        int height = (imageHeight == 0) ? style.getImageHeight() : imageHeight;

        if (((width > 0) || (height > 0)) && ((layoutParams.width != width) || (layoutParams.height != height)))
        {
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
        }

        // backImage true skips all image loading and image visibility handling, leaving only the
        // size update above.
        if (!backImage)
        {
            int imageResId = markerItem.getImageResId();
            // A resource id takes precedence. The stream is opened only when there is no resource,
            // so at most one source is used.
            InputStream imageInStream = (imageResId != 0) ? null : markerItem.openImage(adapter.getContext());
            boolean haveImage = (imageResId != 0) || (imageInStream != null);
            if (compact || style.isCompact())
            {
                ViewUtils.setVisible(imageView, haveImage);
            }
            else
            {
                ViewUtils.setVisibleOrInvisible(haveImage, imageView);
            }
            if (imageInStream != null)
            {
                // A styler returning true from loadImage has handled the stream. The stream is
                // closed right after this block either way, so a styler must read it before
                // returning.
                if ((markerStyler == null) || !markerStyler.loadImage(adapter, imageView, imageInStream, markerItem, position))
                {
                    if (style.isImageScaled())
                    {
                        ViewUtils.setScaledImage(imageView, imageInStream, style.getScaleWidth(), style.getScaleHeight(), style.getScaleType());
                    }
                    else
                    {
                        ViewUtils.loadStream(imageView, imageInStream, false);
                    }
                }
                IoUtils.close(imageInStream, false);
            }
            else if (imageResId != 0)
            {
                boolean rawImage = markerItem.isRawImage();
                // Same contract for resources: true from loadImageResource skips the default
                // loading below.
                if ((markerStyler == null) || !markerStyler.loadImageResource(adapter, imageView, imageResId, rawImage, markerItem, position))
                {
                    boolean scale = style.isImageScaled();
                    // Raw images are read from the resource as a stream; others are loaded as
                    // drawables.
                    if (rawImage)
                    {
                        if (scale)
                        {
                            ViewUtils.setScaledImageResource(adapter.getContext(), imageView, imageResId, style.getScaleWidth(), style.getScaleHeight(), style.getScaleType());
                        }
                        else
                        {
                            InputStream inStream = ResourceUtils.openResource(view.getContext(), imageResId);
                            ViewUtils.loadStream(imageView, inStream, false);
                            IoUtils.close(inStream, false);
                        }
                    }
                    else
                    {
                        if (scale)
                        {
                            Drawable drawable = ViewUtils.loadDrawable(view.getContext(), imageResId);
                            // Only bitmap drawables can be scaled here. After scaling, the method
                            // returns so setImageResource below does not replace the scaled
                            // bitmap. Any other drawable falls through to an unscaled
                            // setImageResource.
                            if ((drawable != null) && (drawable instanceof BitmapDrawable))
                            {
                                ViewUtils.setScaledBitmap(imageView, ((BitmapDrawable) drawable).getBitmap(), style.getScaleWidth(), style.getScaleHeight(), style.getScaleType());
                                return;
                            }
                        }

                        imageView.setImageResource(imageResId);
                    }
                }
            }
        }
    }

    //---------------------------------------------------------------------

    @Override
    protected void bindView(View view, MarkerItem<Marker> markerItem, int position)
    {
        // Every row uses this adapter's fixed styler, compact flag and image sizes.
        bindWithStyle(this, view, markerItem, position, markerStyler, compact, imageWidth, imageHeight);
    }

    //=====================================================================
}
