/*
 * Ties the camera preview, the decoding and the overlay together. setup must run first to store
 * the views, the callback and the main-thread handler. onResume opens the camera once the preview
 * surface exists, either at once or later from surfaceCreated. initCamera starts a decode
 * HandlerThread and asks CameraManager for one preview frame at a time. Each frame is decoded off
 * the UI thread and the outcome is posted back: a miss asks for the next frame, and a hit stops
 * scanning. The run and scanning flags are read and written only on the main thread.
 */
package com.belvarix.android.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belvarix.android.lib.zxing.CameraManager;
import com.belvarix.android.lib.zxing.ViewfinderView;
import com.belvarix.android.listener.CallbackListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans QR codes from the camera preview. Frames are decoded on a background thread; the first
 * text read is handed to the callback on the UI thread, and scanning then waits for reset().
 */
public class QrCode implements SurfaceHolder.Callback {

    /**
     * Message code the decode handler acts on; it is passed to CameraManager with each frame
     * request.
     */
    private static final int MSG_DECODE = 1;

    private ViewfinderView viewfinderView;
    private SurfaceView previewView;
    private CallbackListener<String> callback;

    /**
     * hasSurface follows surfaceCreated and surfaceDestroyed, and resumed follows onResume and
     * onPause, so a surface that appears later starts the camera only while the scanner is
     * resumed.
     */
    private boolean hasSurface;
    private boolean resumed;
    /** True while the camera is open, between onResume and onPause. */
    private boolean run;
    /** True while frames are decoded; false after a result until reset(). */
    private boolean scanning;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Handler mainHandler;
    /**
     * The reader and the hints are used only inside decode, on the decode thread; the hints limit
     * decoding to QR codes and read the text as UTF-8.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    public void setup(ViewfinderView viewfinderView, SurfaceView previewView, Activity activity, CallbackListener<String> callback) {
        this.viewfinderView = viewfinderView;
        this.previewView = previewView;
        this.callback = callback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    public void onResume() {
        resumed = true;
        SurfaceHolder holder = previewView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            // The camera can't open without a surface, so the callback defers initCamera to
            // surfaceCreated.
            holder.addCallback(this);
        }
    }

    public void onPause() {
        resumed = false;
        run = false;
        scanning = false;
        // Quitting the looper drops pending decode messages, and clearing decodeHandler makes
        // requestFrame do nothing until initCamera runs again.
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        CameraManager.get().closeDriver();
        // Removes the callback added in onResume while the surface is still awaited.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
    }

    public boolean isRun() {
        return run;
    }

    /** Starts decoding again after a result. */
    public void reset() {
        // Does nothing while the camera is closed or a scan is already running, so repeated calls
        // never issue two frame requests.
        if (!run || scanning) {
            return;
        }
        scanning = true;
        viewfinderView.drawViewfinder();
        requestFrame();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // No camera or no permission: nothing is scanned.
            e.printStackTrace();
            // run stays false, so reset and requestFrame do nothing after a failed open.
            return;
        }
        decodeThread = new HandlerThread("QrCodeDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // The preview starts before the first frame request, and scanning is set before
        // requestFrame, which checks it.
        CameraManager.get().startPreview();
        run = true;
        scanning = true;
        viewfinderView.drawViewfinder();
        requestFrame();
    }

    private void requestFrame() {
        // Only one frame is requested at a time; the next request comes from the result that
        // decode posts back.
        if (run && scanning && decodeHandler != null) {
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        String text = null;
        try {
            LuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            text = result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame.
        } finally {
            // Runs in finally, so the reader's state is cleared between frames whether or not a
            // code was found.
            reader.reset();
        }
        final String found = text;
        // The outcome crosses to the main thread, where run and scanning are checked, so a frame
        // decoded after onPause or after a hit is dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!run || !scanning) {
                    return;
                }
                if (found == null) {
                    requestFrame();
                } else {
                    // scanning is cleared before the callback, so a reset() called from inside
                    // onSuccess starts a new scan.
                    scanning = false;
                    callback.onSuccess(found);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            if (resumed) {
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
