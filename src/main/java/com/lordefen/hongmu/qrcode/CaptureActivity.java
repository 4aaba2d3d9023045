/*
 * Scans for a QR code using the preview frames from CameraManager. onCreate sets up a zxing reader
 * limited to QR codes. onResume opens the camera, starts the preview and asks for one frame, which
 * arrives on the main-thread handler as a DECODE message. Each failed decode asks for the next
 * frame, so only one frame is pending at a time. A successful decode returns the text in the
 * "result" extra and finishes. onPause drops queued frames and closes the camera.
 */
package com.lordefen.hongmu.qrcode;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.qrcode.camera.CameraManager;
import com.lordefen.hongmu.qrcode.decoding.FinishListener;
import com.lordefen.hongmu.qrcode.view.ViewfinderView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * QR scanner: decodes the camera's preview frames with zxing until a QR code is found, then
 * returns its text to the caller as the "result" extra.
 */
public class CaptureActivity extends FragmentActivity {

    /**
     * The what of frame messages; the handler ignores any other message.
     */
    private static final int DECODE = 1;

    private ViewfinderView viewfinderView;
    private ImageView previewView;
    private MultiFormatReader reader;
    /**
     * Records whether openDriver succeeded, so that onPause closes only a camera that was opened.
     */
    private boolean hasCamera;

    /**
     * Frame messages carry luminance bytes in obj, the width in arg1 and the height in arg2, as
     * CameraManager.requestPreviewFrame sends them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DECODE) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        // init creates the manager only once, keeping the application context; later calls reuse
        // it.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        previewView = (ImageView) findViewById(R.id.preview_view);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // zxing draws on the viewfinder the candidate points it finds while searching.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                viewfinderView.addPossibleResultPoint(point);
            }
        });
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraManager camera = CameraManager.get();
        try {
            camera.openDriver();
        } catch (IOException e) {
            // Without a camera image, the activity shows an error dialog that finishes it, and no
            // frames are requested.
            hasCamera = false;
            displayFrameworkBugMessageAndExit();
            return;
        }
        hasCamera = true;
        camera.startPreview();
        previewView.setImageBitmap(camera.getPreviewBitmap());
        viewfinderView.drawViewfinder();
        // Starts the decode loop; after this, decode requests each later frame itself.
        camera.requestPreviewFrame(handler, DECODE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a frame message that is already queued, so decode does not run after the camera is
        // closed.
        handler.removeMessages(DECODE);
        if (hasCamera) {
            CameraManager.get().closeDriver();
        }
    }

    private void decode(byte[] data, int width, int height) {
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            // decodeWithState reuses the hints set in onCreate. On success no further frame is
            // requested, which ends the loop.
            handleDecode(reader.decodeWithState(bitmap), CameraManager.get().getPreviewBitmap());
        } catch (ReaderException e) {
            // Nothing found in this frame: look at the next one.
            CameraManager.get().requestPreviewFrame(handler, DECODE);
        } finally {
            // reset clears the reader's state after every frame, whether a code was found or not.
            reader.reset();
        }
    }

    /**
     * Shows the frame the code was found in and returns the code's text.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        viewfinderView.drawResultBitmap(barcode);
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result.getText());
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.scan_title));
        builder.setMessage(getString(R.string.scan_camera_error));
        // Tapping OK and cancelling the dialog both go to FinishListener.
        builder.setPositiveButton(android.R.string.ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }
}
