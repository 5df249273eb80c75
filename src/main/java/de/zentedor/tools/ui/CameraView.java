/*
 * Shows a camera preview on this surface and passes each preview frame, with the current preview
 * size, to onFrame, which a subclass overrides. start opens the camera, binds it to the surface
 * holder, registers this view as the preview callback, applies the torch and starts the preview
 * unless pause came first. The paused flag is shared by pause, start and onPreviewFrame: once it
 * is set, frames are dropped, and nothing here clears it. onFrameTaken lets a subclass end a
 * single scan, and detaching from the window releases the camera.
 */
package de.zentedor.tools.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera's preview with its torch. Preview frames go to onFrame while the view is not paused.
 */
@SuppressWarnings("deprecation")
public class CameraView extends SurfaceView implements Camera.PreviewCallback {
    /**
     * The permissions the camera needs; start itself asks for none and only logs when opening
     * fails.
     */
    public static final String[] PERMISSIONS = { Manifest.permission.CAMERA };

    public interface OnTorchChangedListener {
        void onTorchChanged(CameraView view, boolean torch);
    }

    private Camera camera = null;
    private boolean torch = false, paused = false, continuous = false;
    private OnTorchChangedListener torchListener = null;

    public CameraView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnTorchChangedListener(final OnTorchChangedListener listener) {
        this.torchListener = listener;
    }

    /**
     * The torch state a toggle would set: the negation of the last value setTorch applied.
     */
    public final boolean getToggledTorch() {
        return !this.torch;
    }

    /**
     * Before start has opened a camera this does nothing and leaves the flag and listener
     * untouched; otherwise the flash mode is written first and the flag and listener follow.
     */
    public final void setTorch(final boolean on) {
        if (this.camera == null) return;
        final Camera.Parameters parameters = this.camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        this.camera.setParameters(parameters);
        this.torch = on;
        if (this.torchListener != null) this.torchListener.onTorchChanged(this, on);
    }

    /** Stops the preview; a pause before start opens the camera without preview. */
    public final void pause() {
        this.paused = true;
        if (this.camera != null) this.camera.stopPreview();
    }

    /** Opens the camera; continuous keeps scanning after a frame has been taken. */
    public final void start(final Activity activity, final boolean continuous, final int cameraId, final boolean torch, final boolean keepScreenOn) {
        this.continuous = continuous;
        setKeepScreenOn(keepScreenOn);
        // A failure to open or bind leaves camera null, so setTorch, pause and the preview calls
        // do nothing afterwards.
        try {
            this.camera = Camera.open(cameraId);
            this.camera.setPreviewDisplay(getHolder());
        } catch (final Exception e) {
            core.Log.warn(this, "no camera: " + e);
            this.camera = null;
            return;
        }
        this.camera.setPreviewCallback(this);
        if (torch) setTorch(true);
        // After an earlier pause the camera stays open, with the torch applied, but shows no
        // preview.
        if (!this.paused) this.camera.startPreview();
    }

    @Override
    public final void onPreviewFrame(final byte[] data, final Camera camera) {
        if (this.paused || data == null) return;
        // The size is read from the camera's parameters on every frame, so a changed preview size
        // reaches onFrame.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        onFrame(data, size.width, size.height);
    }

    /**
     * Does nothing here; a subclass that overrides it may call onFrameTaken when a frame gave a
     * result.
     */
    protected void onFrame(final byte[] data, final int width, final int height) {}

    /** A frame gave a result: a single scan stops here. */
    protected final void onFrameTaken() {
        if (!this.continuous) pause();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulling the field after release keeps the other methods from using a released camera.
        if (this.camera != null) this.camera.release();
        this.camera = null;
        super.onDetachedFromWindow();
    }
}
