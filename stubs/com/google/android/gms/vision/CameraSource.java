/*
 * Stand-in for play-services-vision 19.0.0's CameraSource (see Detector.java for why). Called
 * members only. It hands on to the framework camera (android.hardware.Camera, which Robolectric
 * shadows: a test feeds a frame through ShadowCamera.invokePreviewCallback): start() opens the back
 * camera with the requested preview size and continuous focus, shows the preview on the holder and
 * gives each NV21 preview frame to the detector, on the thread that delivers it.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraSource {
    private final Detector<?> detector;
    private final int requestedWidth;
    private final int requestedHeight;
    private final boolean autoFocus;
    private Camera camera;

    private CameraSource(Detector<?> detector, int width, int height, boolean autoFocus) {
        this.detector = detector;
        this.requestedWidth = width;
        this.requestedHeight = height;
        this.autoFocus = autoFocus;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (this) {
            if (camera != null) {
                return this;
            }
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("Could not open the camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    if (best == null || Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight)
                            < Math.abs(best.width - requestedWidth) + Math.abs(best.height - requestedHeight)) {
                        best = size;
                    }
                }
            }
            parameters.setPreviewSize(best != null ? best.width : requestedWidth, best != null ? best.height : requestedHeight);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (autoFocus && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            int width = previewSize.width;
            int height = previewSize.height;
            camera.setPreviewCallback((data, cam) -> detector.receiveFrame(data, width, height));
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            return this;
        }
    }

    public void stop() {
        synchronized (this) {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    public void release() {
        synchronized (this) {
            stop();
            detector.release();
        }
    }

    public static class Builder {
        private final Detector<?> detector;
        private int width = 1024;
        private int height = 768;
        private boolean autoFocus;

        /**
         * The context is neither used nor checked; the library's Builder throws
         * IllegalArgumentException for a null context or detector.
         */
        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        /**
         * Any width and height are taken, where the library rejects a size that is zero, negative
         * or too large.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            this.autoFocus = enabled;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector, width, height, autoFocus);
        }
    }
}
