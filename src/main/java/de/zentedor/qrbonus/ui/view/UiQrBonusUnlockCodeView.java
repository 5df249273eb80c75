/*
 * Shows a title, a subtitle and a code image, with the texts from styled attributes or setTitles
 * and the image from setCode. A string code is cleaned up and rendered by
 * ImageUtils.createCodeBitmap. Raw bytes go to ImageUtils.toBitmap, and toCodeBytes turns a Base64
 * string into such bytes, or null when nothing usable remains. Empty input clears the image
 * instead of rendering it.
 */
package de.zentedor.qrbonus.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import util.ArrayUtils;
import util.StringUtils;

import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import res.Ids;
import res.Layouts;
import res.Styleables;

import util.Base64Codec;
import util.ImageUtils;

public final class UiQrBonusUnlockCodeView extends CsLayoutView {
    private static final int[] attrs = Styleables.unlockCodeView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView codeImage;

    public UiQrBonusUnlockCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = readViewStyledArray(attrs, UiQrBonusUnlockCodeView.attrs);
        applyAttributes(arr);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.unlockCodeView;
    }

    /**
     * register views and apply style attributes
     * @param arr
     */
    private void applyAttributes(TypedArray arr) {
        // Reads only the title and subtitle, then hides whichever is missing or empty and starts
        // with no image.
        String title = null;
        String substitle = null;

        if (arr != null) {
            try {
                int edt = arr.getIndexCount();

                for (int idx = 0; idx < edt; idx++) {
                    int attr = arr.getIndex(idx);
                    if (attr == Styleables.unlockCodeViewTitle) {
                        title = arr.getString(attr);
                    } else if (attr == Styleables.unlockCodeViewSubtitle) {
                        substitle = arr.getString(attr);
                    } else if (core.Log.enabled) {
                        core.Log.debug(this, "Unhandled Index: " + attr);
                    }
                }
            } finally {
                arr.recycle();
            }
        }

        this.titleView = (TextView) findChildView(Ids.unlockTitle);
        this.subtitleView = (TextView) findChildView(Ids.unlockSubtitle);
        this.codeImage = (ImageView) findChildView(Ids.codeImage);

        setTextOrHide(this.titleView, title);
        setTextOrHide(this.subtitleView, substitle);
        // isInEditMode is true in the layout editor, where the image is left as the layout defines
        // it.
        if (this.codeImage != null && !isInEditMode()) {
            this.codeImage.setImageBitmap(null);
        }
    }

    /**
     * @param s coded message
     * @return decoded bytes, or null if nothing could be decoded
     */
    public static byte[] toCodeBytes(String s) {
        // Returns null in three cases: empty input, input that is empty after cleanup such as
        // "\r\n", or an empty decode result.
        if (StringUtils.isEmpty(s)) {
            return null;
        }

        // Spaces become '+' again, undoing form URL decoding that reads '+' as a space. Line
        // breaks from wrapped Base64 are removed before decoding.
        s = s.replaceAll("\\u0020", "+").replaceAll("[\\r\\n]", "");
        if (StringUtils.isEmpty(s)) {
            return null;
        }

        byte[] codeBytes = Base64Codec.decode(s, false);
        if (ArrayUtils.isEmpty(codeBytes)) {
            return null;
        }

        return codeBytes;
    }

    /**
     * Hides the view whenever StringUtils.hasText is false, so an empty string hides it as well as
     * null, unlike the null-only check in the registration views.
     */
    private static void setTextOrHide(TextView view, CharSequence s) {
        ViewUtils.setVisible(view, StringUtils.hasText(s));
        ViewUtils.setText(view, s);
    }

    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Applies the same space and line-break cleanup as toCodeBytes but passes the cleaned text
     * itself to createCodeBitmap without decoding it. ImageUtils.prepare runs on the view first.
     */
    public final void setCode(String s) {
        if (this.codeImage != null) {
            if (StringUtils.hasText(s)) {
                ImageUtils.prepare(this.codeImage);
                s = s.replaceAll("\\u0020", "+").replaceAll("[\\r\\n]", "");
                this.codeImage.setImageBitmap(ImageUtils.createCodeBitmap(s));
            } else {
                this.codeImage.setImageBitmap(null);
            }
        }
    }

    /**
     * A null or empty array clears the image; otherwise the bytes are handed to
     * ImageUtils.toBitmap as they are.
     */
    public final void setCode(byte[] codeBytes) {
        if (this.codeImage != null) {
            if (ArrayUtils.isEmpty(codeBytes)) {
                this.codeImage.setImageBitmap(null);
            } else {
                this.codeImage.setImageBitmap(ImageUtils.toBitmap(codeBytes));
            }
        }
    }

    /**
     * @param title    title text
     * @param subtitle subtitle text
     */
    public final void setTitles(CharSequence title, CharSequence subtitle) {
        // Each text is shown or hidden independently by its own hasText check.
        setTextOrHide(this.titleView, title);
        setTextOrHide(this.subtitleView, subtitle);
    }
}
