/*
 * Stateless helpers for views, resources, the soft keyboard, images and saved view state. Most of
 * them tolerate a null view, so callers can pass optional lookups straight through. Lookups such
 * as findTextView and findChild return null rather than failing, and setters ignore a null target,
 * so chains of them need no checks. setChildrenEnabled, readDrawable, setScaledBitmap,
 * setScaledImage and findScrollParent need non-null arguments. The image helpers always close the
 * streams they decode.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import lang.IntHolder;

/**
 * View helpers; each passes over a null view.
 */
public final class ViewUtils {
    private ViewUtils() {}

    public static final int dpToPx(final Context context, final float dp) {
        // Converts with the display density and rounds, e.g. 16 dp at density 1.5 gives 24 px, and
        // 3 dp gives 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static final View inflate(final Context context, final int layoutId, final ViewGroup root) {
        // Layout 0 gives null; because attachToRoot is false, the root only lends layout params.
        return layoutId == 0 ? null : LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    public static final View inflate(final Context context, final int layoutId) {
        return inflate(context, layoutId, null);
    }

    /** Inflates the stub with the layout; with no layout the stub stays hidden. */
    public static final View inflateStub(final ViewStub stub, final int layoutId) {
        // A stub can be inflated only once; a second call on the same stub throws, so later code
        // must use the returned view.
        if (stub == null) return null;
        if (layoutId == 0) {
            // Layout 0 hides the stub and inflates nothing.
            stub.setVisibility(View.GONE);
            return null;
        }
        stub.setLayoutResource(layoutId);
        return stub.inflate();
    }

    public static final void runOnUiThread(final Activity activity, final Runnable action) {
        // Activity.runOnUiThread runs the action at once when called on the main thread and posts
        // it otherwise.
        activity.runOnUiThread(action);
    }

    public static final Activity getActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        // Unwraps ContextWrapper layers until it reaches an Activity; an application or service
        // context yields null.
        return context instanceof Activity ? (Activity) context : null;
    }

    public static final BaseDialog findDialog(final Context context) {
        final Activity activity = getActivity(context);
        // Null unless the context leads to an activity that is a BaseDialog.
        return activity instanceof BaseDialog ? (BaseDialog) activity : null;
    }

    public static final TextView findTextView(final View parent, final int id) {
        final View view = parent == null ? null : parent.findViewById(id);
        // Null when the parent is null, lacks the id, or the found view is not a TextView.
        return view instanceof TextView ? (TextView) view : null;
    }

    public static final void setText(final TextView view, final CharSequence text) {
        if (view != null) view.setText(text);
    }

    /** Id 0 gives an empty text. */
    public static final void setTextRes(final TextView view, final int resId) {
        // Id 0 clears the text instead of looking up a resource.
        if (view != null) view.setText(resId == 0 ? "" : view.getContext().getText(resId));
    }

    public static final void setImageResource(final ImageView view, final int resId) {
        if (view != null) view.setImageResource(resId);
    }

    public static final void setBackgroundResource(final int resId, final View view) {
        // Here the resource id comes before the view, unlike in the text and image setters.
        if (view != null) view.setBackgroundResource(resId);
    }

    /** The colour a theme attribute of the context names. */
    public static final int resolveValue(final Context context, final int attributeId) {
        final TypedValue value = new TypedValue();
        // An attribute the theme lacks gives 0, which is also the value of a fully transparent
        // colour.
        if (!context.getTheme().resolveAttribute(attributeId, value, true)) return 0;
        // A reference resolves to a colour resource read through the context, while a literal
        // colour comes straight from data.
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    public static final void setClickListeners(final View.OnClickListener listener, final View... views) {
        for (final View view : views) if (view != null) view.setOnClickListener(listener);
    }

    public static final void setCheckedListener(final android.widget.CompoundButton.OnCheckedChangeListener listener, final android.widget.CompoundButton... buttons) {
        for (final android.widget.CompoundButton button : buttons) if (button != null) button.setOnCheckedChangeListener(listener);
    }

    public static final void setActive(final boolean active, final View... views) {
        for (final View view : views) if (view != null) view.setActivated(active);
    }

    public static final void setTag(final View view, final int key, final Object tag) {
        // The key must be an id resource, because View.setTag rejects other keys.
        if (view != null) view.setTag(key, tag);
    }

    /** The tag under the key as the given class, or null. */
    public static final <T> T getTag(final View view, final int key, final Class<T> type) {
        return view == null ? null : app.util.Casts.cast(view.getTag(key), type);
    }

    public static final boolean isVisible(final View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Visible or gone. */
    public static final void setVisible(final View view, final boolean visible) {
        // Uses GONE, so a hidden view takes no space in the layout.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static final void setVisible(final boolean visible, final View... views) {
        for (final View view : views) setVisible(view, visible);
    }

    /** The first view shows when the flag is set, the second when it is not. */
    public static final void toggleVisibility(final boolean first, final View firstView, final View secondView) {
        setVisible(firstView, first);
        // Exactly one of the two views shows, and either may be null.
        setVisible(secondView, !first);
    }

    public static final void setVisibility(final View view, final int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /** Width and height of the view's layout; a view without layout params gets new ones. */
    public static final void setLayoutSize(final View view, final int width, final int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // New params are plain ViewGroup.LayoutParams and carry no margins.
        if (params == null) params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        // Setting the params again requests a new layout pass.
        view.setLayoutParams(params);
    }

    /** A square icon of the given size. */
    public static final void setupIcon(final View view, final int size) {
        setLayoutSize(view, size, size);
    }

    /** The view's margins into the holders given; false when it has none. */
    public static final boolean getMargins(final View view, final IntHolder left, final IntHolder top, final IntHolder right, final IntHolder bottom) {
        final ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
        // Only MarginLayoutParams carry margins; a null view or other params give false and leave
        // the holders untouched.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) return false;
        final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        // Null holders are skipped, so a caller can read just the sides it needs.
        if (left != null) left.set(margins.leftMargin);
        if (top != null) top.set(margins.topMargin);
        if (right != null) right.set(margins.rightMargin);
        if (bottom != null) bottom.set(margins.bottomMargin);
        return true;
    }

    public static final void applyChildPadding(final View view, final Rect padding) {
        if (view != null && padding != null) view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    public static final void applyDialogDefaults(final AlertDialog dialog) {
        // Touches outside no longer dismiss the dialog, while back can still cancel it.
        if (dialog != null) dialog.setCanceledOnTouchOutside(false);
    }

    public static final void setSoftInputMode(final Window window, final int mode) {
        if (window != null) window.setSoftInputMode(mode);
    }

    public static final void showSoftInput(final View view) {
        if (view != null) ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static final void hideSoftInput(final Activity activity) {
        final View focus = activity == null ? null : activity.getCurrentFocus();
        // Uses the focused view's window token; with nothing focused, nothing happens.
        if (focus != null) ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static final TypedArray obtainStyledAttributes(final Context context, final AttributeSet attrs, final int[] attributes) {
        // The caller recycles the returned TypedArray when done with it.
        return context.obtainStyledAttributes(attrs, attributes);
    }

    public static final TypedArray obtainStyledAttributesWithDefStyle(final Context context, final AttributeSet attrs, final int[] attributes, final int defStyleAttr) {
        // With defStyleRes 0, only the theme attribute supplies defaults.
        return context.obtainStyledAttributes(attrs, attributes, defStyleAttr, 0);
    }

    /** The attributes as the theme sets them. */
    public static final TypedArray obtainThemeAttributes(final Context context, final int[] attributes) {
        return context.getTheme().obtainStyledAttributes(attributes);
    }

    public static final void setChildrenEnabled(final ViewGroup group, final boolean enabled) {
        // Affects only direct children, not the group itself, and the group must not be null.
        for (int i = 0; i < group.getChildCount(); i++) group.getChildAt(i).setEnabled(enabled);
    }

    public static final void setPadding(final View view, final int left, final int top, final int right, final int bottom) {
        if (view != null) view.setPadding(left, top, right, bottom);
    }

    public static final void setPaddingAll(final View view, final int padding) {
        setPadding(view, padding, padding, padding, padding);
    }

    public static final void setVisibleOrInvisible(final boolean visible, final View... views) {
        // INVISIBLE keeps the views' space in the layout, unlike setVisible.
        for (final View view : views) setVisibility(view, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static final void applyTextStyle(final TextView view, final int style) {
        // Style 0 leaves the current appearance as it is.
        if (view != null && style != 0) view.setTextAppearance(style);
    }

    /** The drawable of a styled attribute, null when it has none. */
    public static final Drawable readDrawable(final View view, final TypedArray attrs, final int index) {
        // attrs must not be null.
        return attrs.getDrawable(index);
    }

    public static final Drawable loadDrawable(final Context context, final int resId) {
        // Id 0 gives null instead of a failed lookup.
        return resId == 0 ? null : context.getDrawable(resId);
    }


    /** The text in a dialog with an OK button and the title (0: none); no activity shows nothing. */
    public static final void showMessage(final Activity activity, final String text, final int titleId) {
        if (activity == null) return;
        final ItemDialog dialog = new ItemDialog().setHeaderText(text).setPositiveButton();
        // A title is set only for a nonzero id.
        if (titleId != 0) dialog.setTitle(titleId);
        dialog.dismissFrom(activity);
    }

    public static final void setBackgroundColorRes(final int colorRes, final View view) {
        if (view != null) view.setBackgroundColor(view.getContext().getColor(colorRes));
    }

    /** The dimension resource in pixels. */
    public static final int getDimension(final Context context, final int dimenRes) {
        // getDimensionPixelSize rounds to whole pixels, and a nonzero size gives at least one
        // pixel.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** Null when the parent is null or has no such child. */
    public static final View findChild(final View parent, final int id) {
        return parent == null ? null : parent.findViewById(id);
    }

    public static final void setTextColorRes(final TextView view, final int colorId) {
        if (view != null) view.setTextColor(ContextCompat.getColor(view.getContext(), colorId));
    }

    /** Duration 0 is short, 1 long. */
    public static final void showToast(final Context context, final CharSequence text, final int duration) {
        if (context != null) Toast.makeText(context, text, duration).show();
    }

    public static final void showToast(final Context context, final int textId, final int duration) {
        if (context != null) Toast.makeText(context, textId, duration).show();
    }

    /** The view's text, empty for none. */
    public static final String getText(final TextView view) {
        // A null view or null text both give an empty string, never null.
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }

    /** The view itself or its first descendant of the type; deep also searches below nested groups. */
    public static final <V extends View> V findFirstOfType(final View view, final Class<V> type, final boolean deep) {
        // The view itself is tested first, then its children in order. With deep, each child's
        // subtree is searched before the next sibling. E.g. for a root holding a frame with a
        // TextView followed by a TextView, the search returns the one inside the frame.
        if (type.isInstance(view)) return type.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        final ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            final View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            // Without deep, only direct children are tested.
            final V found = deep ? findFirstOfType(child, type, true) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Pads all four sides by a dimension resource. */
    public static final void applyPadding(final View view, final int dimenRes) {
        // Resource 0 leaves the padding as it is.
        if (view == null || dimenRes == 0) return;
        final int padding = view.getResources().getDimensionPixelSize(dimenRes);
        view.setPadding(padding, padding, padding, padding);
    }

    public static final void setEnabled(final boolean enabled, final View... views) {
        for (final View view : views) if (view != null) view.setEnabled(enabled);
    }

    public static final void clear(final TextView view) {
        if (view != null) view.setText(null);
    }

    /** The nearest ancestor that scrolls vertically (ScrollView, NestedScrollView ...); null without one. */
    public static final ViewGroup findScrollParent(final View view) {
        // The walk starts at the parent, so the view itself never counts, and it ends at the first
        // parent that is not a ViewGroup. The view must not be null.
        for (android.view.ViewParent p = view.getParent(); p instanceof ViewGroup; p = p.getParent()) {
            if (p instanceof android.widget.ScrollView || p instanceof androidx.core.view.NestedScrollingParent) return (ViewGroup) p;
        }
        return null;
    }

    public static final int getColor(final Context context, final int colorRes) {
        return context.getColor(colorRes);
    }

    /** Shows the text; with hideEmpty an empty text hides the view. */
    public static final void setTextVisible(final TextView view, final CharSequence text, final boolean hideEmpty) {
        if (view == null) return;
        view.setText(text);
        // Without hideEmpty the view is always shown; with it, null or empty text hides the view.
        setVisible(view, !hideEmpty || (text != null && text.length() > 0));
    }

    /** A dimension theme attribute in pixels; 0 when the theme lacks it. */
    public static final int resolveDimension(final Context context, final int attributeId) {
        final android.util.TypedValue value = new android.util.TypedValue();
        // getDimension converts by the display metrics, and the cast truncates, e.g. 10.7 px
        // becomes 10.
        return context.getTheme().resolveAttribute(attributeId, value, true) ? (int) value.getDimension(context.getResources().getDisplayMetrics()) : 0;
    }

    /** Shows the picture of the stream (closed after); none clears it, and hides the view with hideEmpty. */
    public static final void loadStream(final ImageView view, final java.io.InputStream stream, final boolean hideEmpty) {
        if (view == null) return;
        android.graphics.Bitmap bitmap = null;
        if (stream != null) {
            try {
                // decodeStream gives null for data it cannot decode, and the view is then cleared.
                bitmap = android.graphics.BitmapFactory.decodeStream(stream);
            } finally {
                // Runs even when decoding throws, so the stream is always closed.
                try { stream.close(); } catch (final java.io.IOException e) { /* read already */ }
            }
        }
        view.setImageBitmap(bitmap);
        // Without hideEmpty, the view's visibility is not changed.
        if (hideEmpty) setVisible(view, bitmap != null);
    }

    /** The picture tinted with color (fallback when 0) on the background colour. */
    public static final void loadImage(final ImageView view, final java.io.InputStream stream, final int color, final int background, final int fallback) {
        if (view == null) return;
        loadStream(view, stream, false);
        // SRC_IN paints the colour over the picture's opaque pixels and keeps its shape; a color
        // of 0 uses the fallback.
        view.setColorFilter(color != 0 ? color : fallback, android.graphics.PorterDuff.Mode.SRC_IN);
        // The background shows through wherever the picture is transparent.
        view.setBackgroundColor(background);
    }

    /** The view's own state (by its id), or null for no view. */
    public static final android.os.Parcelable saveState(final View view) {
        if (view == null) return null;
        final android.util.SparseArray<android.os.Parcelable> states = new android.util.SparseArray<>();
        // Only views that have an id and have state saving enabled record their state in the
        // array.
        view.saveHierarchyState(states);
        final android.os.Bundle result = new android.os.Bundle();
        // Wrapped in a Bundle so that restoreState can check the type and read it back under the
        // same key.
        result.putSparseParcelableArray("states", states);
        return result;
    }

    /** Gives the view back a state from saveState. */
    public static final void restoreState(final View view, final android.os.Parcelable state) {
        if (view != null && state instanceof android.os.Bundle) {
            final android.os.Bundle bundle = (android.os.Bundle) state;
            // Parcelled view states can hold app classes, and this class loader lets them be
            // rebuilt.
            bundle.setClassLoader(ViewUtils.class.getClassLoader());
            final android.util.SparseArray<android.os.Parcelable> states = bundle.getSparseParcelableArray("states");
            // A Parcelable that is not a Bundle, or a Bundle without states, changes nothing.
            if (states != null) view.restoreHierarchyState(states);
        }
    }

    /** Checks or unchecks the button; null is left alone. */
    public static final void setChecked(final android.widget.CompoundButton button, final boolean checked) {
        if (button != null) button.setChecked(checked);
    }

    /** True when the button is there and checked. */
    public static final boolean isChecked(final android.widget.CompoundButton button) {
        return button != null && button.isChecked();
    }

    /** The text as given (format 0) or read as HTML (format 1, MarkerStyle.FORMAT_HTML). */
    public static final void setText(final TextView view, final CharSequence text, final int format) {
        // Only format 1 parses HTML; every other value, and null text, passes through unchanged.
        setText(view, format == 1 && text != null ? android.text.Html.fromHtml(text.toString(), android.text.Html.FROM_HTML_MODE_LEGACY) : text);
    }

    /** The picture of the stream (closed after) at the size, placed by the scale type. */
    public static final void setScaledImage(final ImageView view, final java.io.InputStream stream, final int width, final int height, final ImageView.ScaleType scaleType) {
        android.graphics.Bitmap bitmap = null;
        try {
            // Unlike in loadStream, neither the stream nor the view may be null here.
            bitmap = android.graphics.BitmapFactory.decodeStream(stream);
        } finally {
            try { stream.close(); } catch (final java.io.IOException e) { /* read already */ }
        }
        setScaledBitmap(view, bitmap, width, height, scaleType);
    }

    public static final void setScaledImageResource(final Context context, final ImageView view, final int resId, final int width, final int height, final ImageView.ScaleType scaleType) {
        // A resource that does not decode as a bitmap gives null, which clears the view.
        setScaledBitmap(view, android.graphics.BitmapFactory.decodeResource(context.getResources(), resId), width, height, scaleType);
    }

    /** The bitmap scaled to width x height (no bitmap clears the view). */
    public static final void setScaledBitmap(final ImageView view, final android.graphics.Bitmap bitmap, final int width, final int height, final ImageView.ScaleType scaleType) {
        view.setScaleType(scaleType);
        // A width or height of 0 or less shows the bitmap at its own size. Scaling ignores the
        // aspect ratio, so 200x100 scaled to 50x50 is squeezed, and filtering smooths the result.
        view.setImageBitmap(bitmap == null || width <= 0 || height <= 0 ? bitmap : android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /** The display's size in pixels into size; false when it is not known. */
    public static final boolean getDisplaySize(final Context context, final android.graphics.Point size) {
        final android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Reads the resources' display metrics; the result only tells whether both values are
        // positive.
        size.set(metrics.widthPixels, metrics.heightPixels);
        return size.x > 0 && size.y > 0;
    }
}
