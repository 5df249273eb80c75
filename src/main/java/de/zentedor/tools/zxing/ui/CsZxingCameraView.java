/*
 * Decodes QR codes from camera frames on a background thread and hands each decoded text back on
 * the main thread. onFrame starts at most one decode at a time per view, and deliver clears that
 * flag when the result comes back. A successful decode goes to the decode listener if one is set,
 * otherwise to the intent listener. createResult and getScanResult write and read the text under
 * the same extra key.
 */
package de.zentedor.tools.zxing.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.zentedor.tools.ui.CameraView;

import results.ActivityResultData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A camera view that decodes QR codes (ZXing) from its frames in the background and hands each
 * text to its listeners on the main thread: the decode listener first, else the intent listener.
 */
public final class CsZxingCameraView extends CameraView {
    public interface DecodeListener {
        void onDecoded(CsZxingCameraView view, String text);
    }

    public interface IntentListener {
        void onIntent(CsZxingCameraView view, String text);
    }

    private static final String EXTRA_RESULT = "scan_result";
    /**
     * The executor is static and single-threaded, so decodes from every instance of this view run
     * one after another in submission order.
     */
    private static final ExecutorService decoder = Executors.newSingleThreadExecutor();

    private DecodeListener decodeListener = null;
    private IntentListener intentListener = null;
    /**
     * This stays true from the moment a frame is handed to the executor until deliver runs, so
     * frames that arrive in between are dropped rather than queued.
     */
    private boolean decoding = false;

    public CsZxingCameraView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** The scanned text of a scanner's result, or null. */
    public static final String getScanResult(final ActivityResultData result) {
        // Reads the same extra key that createResult writes, so a result built there comes back
        // unchanged.
        return result == null ? null : result.getIntent().getStringExtra(EXTRA_RESULT);
    }

    public static final ActivityResultData createResult(final String text) {
        final ActivityResultData data = ActivityResultData.create();
        data.getIntent().putExtra(EXTRA_RESULT, text);
        return data;
    }

    public final void setDecodeListener(final DecodeListener listener) {
        this.decodeListener = listener;
    }

    public final void setIntentListener(final IntentListener listener) {
        this.intentListener = listener;
    }

    @Override
    protected final void onFrame(final byte[] data, final int width, final int height) {
        if (this.decoding) return;
        this.decoding = true;
        decoder.execute(() -> {
            final String text = decode(data, width, height);
            // post returns to the view's UI thread, so the listeners and the flag reset run there
            // and not on the executor thread.
            post(() -> deliver(text));
        });
    }

    static String decode(final byte[] data, final int width, final int height) {
        try {
            // The whole frame is used as the crop (offset 0,0, full width and height), unmirrored,
            // and the luminance is read from the start of data.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
        } catch (final Exception e) {
            // Any failure, including no code found in the frame, becomes null, which deliver
            // treats as nothing to report.
            return null;
        }
    }

    private void deliver(final String text) {
        // The flag is cleared before the null check, so a frame with no code lets the next frame
        // be decoded.
        this.decoding = false;
        if (text == null) return;
        // This runs only after a successful decode and before either listener is called.
        onFrameTaken();
        if (this.decodeListener != null) this.decodeListener.onDecoded(this, text);
        else if (this.intentListener != null) this.intentListener.onIntent(this, text);
    }
}
