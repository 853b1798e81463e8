/*
 * Owns one back-facing camera for a scanning screen: a caller opens it on a surface with
 * openDriver, starts the preview, then calls requestPreviewFrame each time it wants a frame. The
 * frame arrives as a handler message, and buildLuminanceSource crops it to the on-screen scan
 * square. previewHandler is one-shot state shared by requestPreviewFrame and the preview callback,
 * and get returns null until init has run.
 */
package com.belvarix.android.lib.zxing;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera for QR scanning. init only keeps the context; the camera is opened by
 * openDriver and released by closeDriver.
 */
public final class CameraManager {

    /**
     * The single instance; the first init call fixes its context and later calls are ignored.
     */
    private static CameraManager cameraManager;

    private final Context context;
    /**
     * Null while closed; every public camera method checks it, so calls made before openDriver do
     * nothing.
     */
    private Camera camera;
    private boolean previewing;
    /**
     * The preview size the camera accepted, read back after setParameters, so it can differ from
     * the size requested; null while closed.
     */
    private Point cameraResolution;
    private Rect framingRect;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera c) {
            // Read and cleared before sending, so each request yields at most one message, and a
            // frame arriving after stopPreview is dropped.
            Handler handler = previewHandler;
            previewHandler = null;
            if (handler != null && cameraResolution != null) {
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        // Camera.open opens the first back-facing camera and returns null when the device has
        // none.
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("No back camera");
        }
        // On any failure the camera is released and the exception rethrown; camera is assigned
        // only after success, so a later call can try again.
        try {
            opened.setPreviewDisplay(holder);
            Camera.Parameters parameters = opened.getParameters();
            Point screen = getScreenResolution();
            Camera.Size size = findPreviewSize(parameters.getSupportedPreviewSizes(), screen);
            // A null size, from an empty or missing list, keeps the camera's default preview size.
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            opened.setParameters(parameters);
            // Turns only the displayed image, not the frame bytes, which is why
            // getFramingRectInPreview maps between the two.
            if (screen.x < screen.y) {
                opened.setDisplayOrientation(90);
            }
            Camera.Size previewSize = opened.getParameters().getPreviewSize();
            cameraResolution = new Point(previewSize.width, previewSize.height);
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        camera = opened;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            cameraResolution = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is removed before stopping, so no frame is delivered
            // afterwards.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to handler as message what, with width in arg1, height in
     * arg2 and the YUV data as obj.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        // Ignored unless previewing; the handler then never hears back.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The square in screen pixels, centred on the screen, where codes are read.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            // Example on a 1080x1920 screen: side 810, left 135, top 555, giving Rect(135, 555,
            // 945, 1365).
            int side = Math.min(screen.x, screen.y) * 3 / 4;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of a preview frame. In portrait the frame is turned a
     * quarter to the screen.
     */
    private Rect getFramingRectInPreview(int width, int height) {
        Rect rect = getFramingRect();
        Point screen = getScreenResolution();
        Rect previewRect;
        // Portrait screen with a landscape frame: screen y maps to frame x, and screen x,
        // reversed, to frame y. The example rect on a 1920x1080 frame gives Rect(555, 135, 1365,
        // 945).
        if (screen.x < screen.y && width > height) {
            previewRect = new Rect(rect.top * width / screen.y, (screen.x - rect.right) * height / screen.x,
                    rect.bottom * width / screen.y, (screen.x - rect.left) * height / screen.x);
        } else {
            previewRect = new Rect(rect.left * width / screen.x, rect.top * height / screen.y,
                    rect.right * width / screen.x, rect.bottom * height / screen.y);
        }
        // Clipped to the frame; with no overlap the whole frame is used, so the crop always stays
        // inside the data.
        if (!previewRect.intersect(0, 0, width, height)) {
            previewRect.set(0, 0, width, height);
        }
        return previewRect;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(width, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }

    private Point getScreenResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The supported size whose shape is closest to the screen's (turned to landscape), the larger
     * one on a tie.
     */
    private static Camera.Size findPreviewSize(List<Camera.Size> sizes, Point screen) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Long side over short side, with the short side at least 1 so there is no division by
        // zero; 1920x1080 gives about 1.778.
        double screenRatio = (double) Math.max(screen.x, screen.y) / Math.max(1, Math.min(screen.x, screen.y));
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - screenRatio);
            // A size wins if it is clearly closer, or within 1e-6 and larger in area; 1280x720 and
            // 1920x1080 tie at 16:9, and 1920x1080 is kept.
            if (best == null || diff < bestDiff - 1e-6
                    || (Math.abs(diff - bestDiff) <= 1e-6 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
