/*
 * Encodes text as a QR matrix with ZXing and paints it pixel by pixel into a bitmap, and decodes
 * pictures from bytes with BitmapFactory. Prepare sets up an ImageView so the square code keeps
 * its shape.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Code images: QR codes drawn from text, and pictures from their bytes.
 */
public final class ImageUtils {
    /**
     * Requested side length in pixels; the bitmap takes the matrix's own width and height.
     */
    private static final int CODE_SIZE = 256;

    private ImageUtils() {}

    /** Shows a code whole and square in the view. */
    public static final void prepare(final ImageView view) {
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setAdjustViewBounds(true);
    }

    /** The text as a black-on-white QR code, or null when it cannot be encoded. */
    public static final Bitmap createCodeBitmap(final String text) {
        try {
            final BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE);
            final int width = matrix.getWidth();
            final int height = matrix.getHeight();
            final int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // Fills row by row: pixel (x, y) lands at y * width + x, so (3, 2) of a 256-wide
                // matrix is at 515.
                for (int x = 0; x < width; x++) pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (final WriterException | IllegalArgumentException e) {
            core.Log.warn(ImageUtils.class, "cannot encode: " + e);
            return null;
        }
    }

    /** The picture in the bytes, or null when they hold none. */
    public static final Bitmap toBitmap(final byte[] bytes) {
        // BitmapFactory answers null for bytes it cannot decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
